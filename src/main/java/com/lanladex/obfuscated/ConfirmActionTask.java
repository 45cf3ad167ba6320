package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Share-dialog entry that submits the shared selection's address and title to Mixx.
 */
class ConfirmActionTask extends NamedDescriptor {

	final ShareController owner;

	ConfirmActionTask(ShareController owner, String name, Sprite icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.shareMixx(owner.getTarget().getText(), owner.getTarget().getTitle());
	}
}

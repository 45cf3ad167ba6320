package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Share-dialog entry that submits the shared selection's address and title to Delicious.
 */
class InfoDialogTask extends NamedDescriptor {

	final ShareController owner;

	InfoDialogTask(ShareController owner, String name, Sprite icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.bookmarkDelicious(owner.getTarget().getText(), owner.getTarget().getTitle());
	}
}

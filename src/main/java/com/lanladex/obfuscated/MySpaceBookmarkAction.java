package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Share-dialog entry that submits the shared selection's address and title to MySpace.
 */
class MySpaceBookmarkAction extends NamedDescriptor {

	final ShareController owner;

	MySpaceBookmarkAction(ShareController owner, String name, Sprite icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.shareMySpace(owner.getTarget().getText(), owner.getTarget().getTitle());
	}
}

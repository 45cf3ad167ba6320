/*
 * An action with a title and icon that, when performed, shares the controller target's current
 * text and title through SocialBookmarkLinks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowTitleAction extends NamedDescriptor {
	final ShareController owner;

	ShowTitleAction(ShareController controller, String title, Sprite icon) {
		super(title, icon);
		owner = controller;
	}

	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.shareTwitter(
			owner.getTarget().getText(), 
			owner.getTarget().getTitle());
	}
}

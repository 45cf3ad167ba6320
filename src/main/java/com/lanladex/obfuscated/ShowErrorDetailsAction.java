/*
 * Action whose perform posts the owner's target text and title through
 * SocialBookmarkLinks.bookmarkLive.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowErrorDetailsAction extends NamedDescriptor {

	final ShareController owner;

	ShowErrorDetailsAction(ShareController owner, String name, Sprite icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.bookmarkLive(owner.getTarget().getText(), owner.getTarget().getTitle());
	}

}

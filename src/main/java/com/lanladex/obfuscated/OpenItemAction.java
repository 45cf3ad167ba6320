/*
 * Holds a title, an icon and a ShareController, and perform passes the controller target's text
 * and title to SocialBookmarkLinks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class OpenItemAction extends NamedDescriptor {
	final ShareController controller;

	OpenItemAction(final ShareController sis, final String title, final Sprite icon) {
		super(title, icon);
		controller = sis;
	}

	/**
	 * Bookmarks the shared selection's address and title.
	 */
	@Override
	public void perform() throws FeedbackException, InterruptedException {
		SocialBookmarkLinks.bookmarkStumbleUpon(controller.getTarget().getText(), controller.getTarget().getTitle());
	}
}

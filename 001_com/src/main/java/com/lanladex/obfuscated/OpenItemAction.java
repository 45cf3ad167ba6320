package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class OpenItemAction extends NamedDescriptor {
	final ShareController controller;

	OpenItemAction(final ShareController sis, final String title, final Sprite icon) {
		super(title, icon);
		controller = sis;
	}

	/**
	 * Bookmarks the model's current item. A null current item throws here.
	 */
	@Override
	public void checkState() throws FeedbackException {
		SocialBookmarkLinks.bookmarkStumbleUpon(controller.getModel()
				.getCurrentItem().getLink(), controller.getModel()
				.getCurrentItem().getTitle());
	}
}

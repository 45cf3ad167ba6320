/*
 * A NamedDescriptor whose perform shares the controller's current target on Reddit with its text
 * and title; the target is looked up at each perform, not at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowLinkAction extends NamedDescriptor {

	ShowLinkAction(ShareController controller, String text, Sprite image) {
		super(text, image);
		this.controller = controller;
	}

	final ShareController controller;

	/*
	 * (non-Javadoc)
	 * @see com.lanladex.obfuscated.NamedDescriptor#perform()
	 */
	public void perform() throws FeedbackException, InterruptedException {
        SocialBookmarkLinks.shareReddit(controller.getTarget().getText(), controller.getTarget().getTitle());
    }
}

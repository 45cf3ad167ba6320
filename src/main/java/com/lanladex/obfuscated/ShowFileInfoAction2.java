/*
 * A named action with a title and image that passes the owner target's text, then its title, to
 * SocialBookmarkLinks.bookmarkAsk.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowFileInfoAction2 extends NamedDescriptor {
    final ShareController owner;

	ShowFileInfoAction2 (ShareController owner, String title, Sprite imageDescriptor) {
		super(title,imageDescriptor);
        this.owner = owner;
	}

	@Override
	public void perform () throws FeedbackException, InterruptedException {
	    SocialBookmarkLinks.bookmarkAsk(owner.getTarget ().getText (), owner.getTarget ().getTitle ());
	}
}

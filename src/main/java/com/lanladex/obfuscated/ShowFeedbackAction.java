/*
 * Menu action that shares the owner target's text, title and description through a
 * SocialBookmarkLinks call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowFeedbackAction extends NamedDescriptor {

    final ShareController owner;

    ShowFeedbackAction( final ShareController owner, String title, Sprite icon ) {
        super( title, icon );
        this.owner = owner;
    }

    @Override
    public void perform() throws FeedbackException, InterruptedException {
        // The target is fetched from the owner anew for each of the three values.
        SocialBookmarkLinks.shareDigg( owner.getTarget().getText(), owner.getTarget().getTitle(), owner.getTarget().getDescription() );
    }
}

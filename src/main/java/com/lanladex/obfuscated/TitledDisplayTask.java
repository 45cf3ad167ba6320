package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * A named entry with an icon whose perform bookmarks the owner's current document.
 */
class TitledDisplayTask extends NamedDescriptor {
    final ShareController owner;

    TitledDisplayTask(ShareController xrefparam, String title, Sprite icon) {
        super(title, icon);
        owner = xrefparam;
    }

    @Override
    public void perform() throws FeedbackException, InterruptedException {
        // The URL and title come from the same document on the owner's model.
        SocialBookmarkLinks.bookmarkMisterWong(owner.getTarget().getText(),owner.getTarget().getTitle());
    }
}

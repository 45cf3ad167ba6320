/*
 * A menu descriptor that, when performed, shares the text of the owning ShareController's target
 * through SocialBookmarkLinks.shareFacebook.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class CleanupAction extends NamedDescriptor {
    final ShareController owner;

    CleanupAction(ShareController parent, String label, Sprite icon) {
        super(label, icon);
        this.owner = parent;
    }

    @Override
    public void perform() throws FeedbackException, InterruptedException {
        SocialBookmarkLinks.shareFacebook(this.owner.getTarget().getText());
    }
}

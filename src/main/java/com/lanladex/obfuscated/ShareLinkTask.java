/*
 * Named task with an icon that, when performed, passes the share target's text, title and
 * description to the social bookmarking helper.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShareLinkTask extends NamedDescriptor {
   /**
    * Read at perform time, so the bookmark uses the target's current values.
    */
   final ShareController shareTarget;


   ShareLinkTask(ShareController shareTarget, String name, Sprite sprite) {
      super(name, sprite);
      this.shareTarget = shareTarget;
   }

   /**
    * Running it posts the share link, title and description as a bookmark.
    */
   @Override
   public void perform() throws FeedbackException, InterruptedException {
      SocialBookmarkLinks.bookmarkYahoo(this.shareTarget.getTarget().getText(), this.shareTarget.getTarget().getTitle(), this.shareTarget.getTarget().getDescription());
   }
}

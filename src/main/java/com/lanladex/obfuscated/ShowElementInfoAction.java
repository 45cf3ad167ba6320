package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowElementInfoAction extends NamedDescriptor {
  final ShareController owner35;

  ShowElementInfoAction(ShareController owner, String name,
      Sprite icon) {
    super(name, icon);
    this.owner35 = owner;
  }

  @Override
  public void checkState() throws FeedbackException, InterruptedException {
    // Passes the current panel item's URL, title and tags joined with commas to the
    // bookmark-sharing helper.
    SocialBookmarkLinks.shareNewsvine(owner35.getTarget().getText(),
        owner35.getTarget().getTitle(), owner35.getTarget().getTag(","));
  }
}

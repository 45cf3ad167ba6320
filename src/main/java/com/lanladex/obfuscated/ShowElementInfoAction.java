/*
 * Named action that, when performed, passes the owner target's text, its title, and its tags
 * fetched with a comma argument to a SocialBookmarkLinks sharing call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowElementInfoAction extends NamedDescriptor {
  final ShareController owner;

  ShowElementInfoAction(ShareController owner, String name,
      Sprite icon) {
    super(name, icon);
    this.owner = owner;
  }

  @Override
  public void perform() throws FeedbackException, InterruptedException {
    SocialBookmarkLinks.shareNewsvine(owner.getTarget().getText(),
        owner.getTarget().getTitle(), owner.getTarget().getTag(","));
  }
}

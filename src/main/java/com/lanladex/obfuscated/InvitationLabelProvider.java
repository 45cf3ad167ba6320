/*
 * Chooses dialog labels from the waiter's limit. A limit of 0 gives the Send and Cancel strings,
 * and 1 gives an empty OK label and Finish. Any other value falls back to the inherited labels.
 */
package com.lanladex.obfuscated;

class InvitationLabelProvider extends FindFriendsStrings {
  final InviteController controller;

  InvitationLabelProvider(InviteController controller) {
    this.controller = controller;
  }
  @Override
  public String getOkLabel() {
    switch (controller.getWaiter().getLimit()) {
      case 0 :
        return LocalizedMessages.getString("Invitable.Send");
      case 1 :
        return "";
    }
    return getActionLabel();
  }
  @Override
  public String getDetail() {
    switch (controller.getWaiter().getLimit()) {
      case 0 :
        return LocalizedMessages.getString("Invitable.Cancel");
      case 1 :
        return LocalizedMessages.getString("Invitable.Finish");
    }
    return getSkipLabel();
  }
}

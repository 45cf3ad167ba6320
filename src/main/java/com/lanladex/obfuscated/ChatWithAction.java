/*
 * Menu action bound to one user's container. setup stores the user name and key type, then looks
 * up that key type's identity element in the container and caches it. The label and the enabled
 * state both depend on whether that lookup finds an element.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public abstract class ChatWithAction extends MenuAction {
  protected UserContainer item;
  private String userName;
  private byte keyType;
  private Identity chatSession;

  public MenuAction setup(MainWindow mainWindow, ActionContext facadeProvider, UserContainer item, String userName, byte keyType) {
    super.initWithName(mainWindow, userName + LocalizedMessages.getString("ToolsChatWithAction.0"), facadeProvider);
    this.userName = userName;
    this.keyType = keyType;
    this.item = item;
    getChatSession();
    return this;
  }

  /**
   * Only a non-null result is cached. While the container throws ItemEmptyException or returns
   * null, every call repeats the lookup.
   */
  protected Identity getChatSession() {
    if(chatSession == null){
      try {
        chatSession = item.getElement(keyType);
      } catch (ItemEmptyException e) {
        // do nothing
      }
    }
    return chatSession;
  }

  @Override
  public String getName() {
    // With no element found, the label becomes the localized "unavailable" text built around the
    // user name.
    if(getChatSession() == null) {
      return LocalizedMessages.getString("ToolsChatWithAction.unavailable", userName);
    }
    return userName;
  }

  /**
   * Unlike getName, this asks the container directly each time and ignores the cache, so it can
   * turn true after an earlier lookup failed.
   */
  @Override
  protected boolean checkEnabled() {
    try {
      if(item.getElement(keyType) != null) {
        return true;
      }
    } catch (ItemEmptyException exception) {
      // do nothing
    }
    return false;
  }

}

/*
 * Notification categories for friends and groups, each with a fixed name key and a list of items
 * taken from the root folder.
 */
package com.lanladex.facade.dialog.preferences.notifications;

import com.lanladex.obfuscated.ElementFacade;

import java.util.ArrayList;

public enum ENotificationType
{
   GROUPS_FILES, GROUPS_COMMENTS, FRIENDS_FILES, FRIENDS_COMMENTS;

   public String getName()
   {
      switch (this)
      {
         case FRIENDS_COMMENTS:
            return "friends.comments";
         case FRIENDS_FILES:
            return "friends.files";
         case GROUPS_COMMENTS:
            return "groups.comments";
         case GROUPS_FILES:
            return "groups.files";
      }
      return "";
   }


   public ArrayList getAllItems()
   {
      // Both friend types return the friend items; every other constant falls through to the group
      // items.
      switch (this)
      {
         case FRIENDS_COMMENTS:
         case FRIENDS_FILES:
            return ElementFacade.getRootFolder().getFriendItems();
      }
      return ElementFacade.getRootFolder().getGroupItems();
   }
}

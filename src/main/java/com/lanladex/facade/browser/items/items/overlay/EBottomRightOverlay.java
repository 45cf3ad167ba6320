/*
 * Four overlay kinds, each mapped by getIconName to an icon resource path and by getToolTip to a
 * localized string.
 */
package com.lanladex.facade.browser.items.items.overlay;

import com.lanladex.obfuscated.LocalizedMessages;

public enum EBottomRightOverlay
{
   PLUSFRIEND, PLUSGROUP, BLOCKED, RESTRICTED;


   public String getIconName()
   {
      switch (this)
      {
         case BLOCKED:
            return "misc/delete.png";
         // PLUSFRIEND and PLUSGROUP share the same icon and differ only in their tool tips.
         case PLUSFRIEND:
            return "misc/add.png";
         case PLUSGROUP:
            return "misc/add.png";
         case RESTRICTED:
            return "misc/18plus.png";
         // Not reached by the four current constants; a new constant without a case gets a null
         // icon.
         default:
            return null;
      }
   }


   public String getToolTip()
   {
      switch (this)
      {
         case BLOCKED:
            return LocalizedMessages.getString("EBottomRightOverlay.AccessBlocked");
         case PLUSFRIEND:
            return LocalizedMessages.getString("EBottomRightOverlay.AddAsFriend");
         case PLUSGROUP:
            return LocalizedMessages.getString("EBottomRightOverlay.JoinThisGroup");
         case RESTRICTED:
            return LocalizedMessages.getString("EBottomRightOverlay.NotFamilyFriendly");
         default:
            return null;
      }
   }
}

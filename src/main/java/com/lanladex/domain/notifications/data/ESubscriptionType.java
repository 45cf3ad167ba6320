/*
 * Subscription kinds, rebuilt from an ordinal by getFromOrd and tested against numeric action type
 * ids by matches; isComment flags the two comment kinds.
 */
package com.lanladex.domain.notifications.data;

public enum ESubscriptionType
{
   NEW_FILE_IN_ANY_SUBFOLDER, NEW_COMMENT_AT_TARGET, NEW_COMMENT_IN_ANY_SUBFOLDER;


   public static ESubscriptionType getFromOrd(int ord)
   {
      // Indexes values() directly, so an ord outside 0 to 2 throws ArrayIndexOutOfBoundsException.
      return values()[ord];
   }


   /**
    * Should this Subscription Type fit the action
    */
   public boolean matches(short actionTypeId)
   {
      // Ids in this first switch match only NEW_FILE_IN_ANY_SUBFOLDER and return at once, never
      // reaching the second switch.
      switch (actionTypeId)
      {
         case 110:
         case 114:
         case 116:
         case 118:
         case 121:
         case 127:
         case 153:
         case 163:
            if (this == ESubscriptionType.NEW_FILE_IN_ANY_SUBFOLDER)
            {
               return true;
            }
            return false;
      }
      switch (actionTypeId)
      {
         case 103:
            switch (this)
            {
               case NEW_COMMENT_AT_TARGET:
               case NEW_COMMENT_IN_ANY_SUBFOLDER:
                  return true;
               default:
                  return false;
            }
         // Id 2000 matches only NEW_COMMENT_IN_ANY_SUBFOLDER; the other types fall out of the
         // switch to false, as do ids listed in neither switch.
         case 2000:
            if (this == ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER)
            {
               return true;
            }

      }
      return false;
   }


   public boolean isComment()
   {
      switch (this)
      {
         case NEW_COMMENT_AT_TARGET:
         case NEW_COMMENT_IN_ANY_SUBFOLDER:
            return true;
      }
      return false;
   }
}

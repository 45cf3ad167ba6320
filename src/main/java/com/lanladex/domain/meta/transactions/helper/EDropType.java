/*
 * getVerb maps each drop action to a localized verb, fetched once into static fields when the enum
 * class initializes.
 */
package com.lanladex.domain.meta.transactions.helper;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.LocalizedMessages;

public enum EDropType
{
   MOVE, COPY, LINK;

   private static final String link = LocalizedMessages.getString("droptype.linking");
   private static final String move = LocalizedMessages.getString("droptype.moving");
   private static final String copy = LocalizedMessages.getString("droptype.copying");


   public String getVerb()
   {
      switch (this)
      {
         case COPY:
            return copy;
         case MOVE:
            return move;
         case LINK:
            return link;
      }
      // Only reached by a constant the switch lacks; all three current constants return above.
      throw new ApplicationRuntimeException();
   }
}

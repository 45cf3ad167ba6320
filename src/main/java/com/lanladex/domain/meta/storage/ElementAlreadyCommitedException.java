/*
 * Checked exception that holds the ElementKey given to its constructor in a private field.
 */
package com.lanladex.domain.meta.storage;

import com.lanladex.common.domain.ElementKey;

public class ElementAlreadyCommitedException extends Exception
{
   private ElementKey key;


   public ElementAlreadyCommitedException(ElementKey key)
   {
      this.key = key;
   }


}

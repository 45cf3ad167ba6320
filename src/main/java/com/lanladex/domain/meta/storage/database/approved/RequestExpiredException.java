/*
 * Checked exception that pairs an Element2 with an ElementException; both are set once in the
 * constructor and returned unchanged by the two getters.
 */
package com.lanladex.domain.meta.storage.database.approved;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.obfuscated.Element2;

public class RequestExpiredException extends Exception
{
   private Element2 elem;
   private ElementException exception;


   public RequestExpiredException(Element2 elem, ElementException exception)
   {
      this.elem = elem;
      this.exception = exception;
   }


   public Element2 getElement()
   {
      return elem;
   }


   public ElementException getException()
   {
      return exception;
   }


}

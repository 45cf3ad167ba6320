/*
 * Transaction failure with a report flag; getMessage falls back to a localized string when no
 * message is set, getType returns a fixed code, and setInstantiator appends an exception to the
 * cause chain.
 */
package com.lanladex.domain.meta.storage.transaction.exception;

import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.rmi.exception.SerializableException;

public class TransactionExecutionException extends SerializableException
{
   private boolean report; // whether this exception shall be reported


   public TransactionExecutionException()
   {
      super();

   }


   public TransactionExecutionException(Throwable cause)
   {
      // The cause's toString becomes the message, so a null cause throws NullPointerException
      // here.
      super(cause.toString(), cause);
   }


   /**
    * Only this constructor forces report to true; the no-argument, cause-only and message-only
    * ones leave it false.
    */
   public TransactionExecutionException(String message, Throwable cause)
   {
      super(message, cause);
      this.report = true;
   }


   public TransactionExecutionException(String message)
   {
      this(message, false);
   }


   public TransactionExecutionException(String message, boolean report)
   {
      this(message, null, report);
   }


   public TransactionExecutionException(String message, Throwable cause, boolean report)
   {
      super(message, cause);
      this.report = report;
   }


   public boolean isReport()
   {
      return report;
   }


   @Override
   public String getMessage()
   {
      String message = super.getMessage();
      if (message == null)
      {
         return LocalizedMessages.getString("FacadeApplication.miscreason2");
      }
      else
      {
         return message;
      }
   }


   @Override
   public short getType()
   {
      return 1819;
   }


   public void setInstantiator(Exception inst)
   {
      // Walks to the deepest cause and makes inst its cause; if initCause refuses, because that
      // cause is already set or inst is the same throwable, the error is swallowed and the chain
      // stays as it was.
      Throwable blame = this;
      while (blame.getCause() != null)
      {
         blame = blame.getCause();
      }
      try
      {
         blame.initCause(inst);
      }
      catch (IllegalStateException ise)
      {

      }
      catch (IllegalArgumentException iae)
      {

      }
   }
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

/**
 * A transaction that failed for good, such as one lacking write access or carrying an invalid
 * signature.
 */
public class TransactionFailedException extends TransactionExecutionException
{
   public TransactionFailedException()
   {
      super();
   }


   public TransactionFailedException(String message)
   {
      super(message);
   }


   public TransactionFailedException(Throwable cause)
   {
      super(cause);
   }

   /**
    * Type code 1830, under which MessageFactory3 recreates it.
    */
   @Override
   public short getType()
   {
      return 1830;
   }
}

package com.lanladex.domain.meta.storage.transaction.exception;

/**
 * This is something different than a normal abort. It should indicate that no notice or whatever about the reason of the abort is send
 */
public class TransactionSilentAbortException extends TransactionExecutionException
{
   /**
    * Never reported: the message is fixed and report is false.
    */
   public TransactionSilentAbortException()
   {
      super("Silent abort", false);
   }


   public TransactionSilentAbortException(Throwable cause)
   {
      super(cause);
   }


   public TransactionSilentAbortException(String message)
   {
      super(message);
   }

   /**
    * Distinct code so receivers can tell a silent abort from an ordinary execution failure.
    */
   @Override
   public short getType()
   {
      return 1820;
   }
}

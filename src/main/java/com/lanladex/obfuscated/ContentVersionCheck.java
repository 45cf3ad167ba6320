/*
 * Conflict check for a content replacement: onComplete aborts the transaction with
 * TransactionExecutionException when the file's revision count differs from the revision given at
 * construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

public class ContentVersionCheck extends DefaultConflictResolver {
   private int expectedRevision;

   public ContentVersionCheck(int expectedRevision) {
      this.expectedRevision = expectedRevision;
   }

   public void onComplete(FileElement file) throws TransactionExecutionException {
      if(file.getRevisionCount() != this.expectedRevision) {
         throw new TransactionExecutionException("Cannot replace contet of " + file.getName() + " since it has been changed concurrently.");
      }
   }
}

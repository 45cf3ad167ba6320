/*
 * Transaction callback tied to one relative path of a SyncTask2. Both a failed transaction and a
 * database error while cleaning up after a commit end in the same owner.reportException call,
 * keyed by that path.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import quickbase.exception.DatabaseException;

class RelativePathRemover implements TransactionListener {

  final SyncTask2 owner;
  private final String relativePath;

  RelativePathRemover(SyncTask2 owner, String relativePath) {
    this.owner = owner;
    this.relativePath = relativePath;
  }

  /**
   * Failure reports the path to the owner; on commit the path is removed from progress tracking.
   */
  public void onFailure(AbstractTransaction t, TransactionExecutionException primaryCause) {
    owner.reportException(relativePath, primaryCause);
  }

  public void onSuccess(AbstractTransaction t) {
    try {
      owner.getProgressListener().remove(relativePath);
    } catch (DatabaseException e) {
      // The path stays in progress tracking when this removal fails.
      owner.reportException(relativePath, e);
    }
  }

}

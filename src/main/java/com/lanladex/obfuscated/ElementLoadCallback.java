/*
 * Handles loaded cache entries for a TransactionJob by forcing each entry and running the job's
 * cycle check on its element.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementLoadCallback
  implements CycleListener
{
  final TransactionJob owner;
  
  ElementLoadCallback(TransactionJob owner) {
    this.owner = owner;
  }
  
  public void elementAvailable(ElementCacheEntry entry)
  {
    try {
      entry.setForced(true);
      owner.checkCycle(entry.getElement());
    } catch (ElementException e) {
      try {
        owner.cycleGraph.handleError(e);
      }
      catch (ElementException nested) {
        owner.fail(e);
      }
    } finally {
      // Runs in finally, so the job's pending count drops by one on every callback, even a failing
      // one.
      owner.pendingCount -= 1;
    }
  }
}

/*
 * Runnable that, when run, enqueues the parent callback owner's runnable on the current session's
 * sync service.
 */
package com.lanladex.obfuscated;

class RunnableTask implements Runnable {
  final ElementOperationCallback parent;

  RunnableTask(ElementOperationCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    AppContext
        .getSession()
        .getSyncService()
        .enqueue(parent.owner.runnable);
  }
}

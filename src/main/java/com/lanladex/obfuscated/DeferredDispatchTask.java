/*
 * Runnable that submits the stored listener and address, with the element's update queue, to the
 * dispatcher of the handler's owner. The queue is fetched when the task runs, not when it is
 * built.
 */
package com.lanladex.obfuscated;

class DeferredDispatchTask implements Runnable {
  final ConnectionRetryHandler handler;
  private final ReloadListener key;
  private final NetworkAddress state;
  private final FolderElement payload;

  DeferredDispatchTask(ConnectionRetryHandler handler, ReloadListener listener, NetworkAddress address, FolderElement element) {
    this.handler = handler;
    key = listener;
    state = address;
    payload = element;
  }
  public void run() {
    handler.owner.dispatcher.submit(key, state, payload.getUpdateQueue());
  }
}

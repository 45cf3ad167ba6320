/*
 * Bridges an ElementVisitor to a ResultListener: each message or exception the visitor receives is
 * handed straight to the listener, unchanged and unfiltered.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ErrorForwarder implements ElementVisitor {
  final EntryListNode node;
  /**
   * Calls reach this listener directly on the caller's thread, with nothing buffered or reordered.
   */
  private final ResultListener callback;

  ErrorForwarder(EntryListNode node, ResultListener listener) {
    this.node = node;
    callback = listener;
  }
  /**
   * Each outcome goes to the matching callback: results, connection failures, remote failures.
   */
  public void visit(ItemArrayMessage message) {
    callback.onResult(message);
  }
  public void onConnectionError(ConnectionException connectionException) {
    callback.onConnectionError(connectionException);
  }
  public void onSerializableError(SerializableException remoteException) {
    callback.onSerializableError(remoteException);
  }
}

/*
 * Reload listener that responds to a connection error by scheduling a DeferredDispatchTask for the
 * same address and group with a delay value of 30000. A serialization error is only logged through
 * the ShareSynchronizer logger, and refreshView does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ConnectionRetryHandler implements ReloadListener {
  final ShareSynchronizer owner;
  private final NetworkAddress address;
  private final FolderElement group;

  ConnectionRetryHandler(ShareSynchronizer owner,
      NetworkAddress address, FolderElement group) {
    this.owner = owner;
    this.address = address;
    this.group = group;
  }

  public void refreshView() {
  }

  public void onConnectionError(ConnectionException e) {
    TaskScheduler.instance.scheduleTask(30000L,
        new DeferredDispatchTask(this, this, this.address, this.group));
  }

  public void onSerializableError(
      SerializableException e) {
    ShareSynchronizer.log.error("", e);
  }
}

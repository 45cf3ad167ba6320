package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.Collection;

/**
 * Receives the sessions of the root group's keys that ShareSynchronizer asked for and applies them;
 * on a connection error the request is made again 30 s later, as ConnectionRetryHandler does for
 * the share state.
 */
class KeyUpdateListener implements ElementUpdateListener {
  final ShareSynchronizer owner;
  private final Collection keys;

  KeyUpdateListener(ShareSynchronizer owner, Collection keys) {
    this.owner = owner;
    this.keys = keys;
  }

  public void onElementsUpdated(ElementKey[] elements, LoginSessionList[] changed, long updateTimestamp) {
    owner.applyChanges(elements, changed);
  }

  public void onConnectionError(ConnectionException e) {
    TaskScheduler.instance.scheduleTask(30000L, new ElementKeyTask(this, this, keys));
  }

  public void onSerializableError(SerializableException e) {
    // Serialization errors are only logged, and no retry is scheduled.
    ShareSynchronizer.log.error("", e);
  }
}

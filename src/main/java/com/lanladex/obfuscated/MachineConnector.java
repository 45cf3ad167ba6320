/*
 * Connects to one machine for a folder session and completes its FutureResult with the batch's
 * quota, or with null once disposed. Connection and serialization errors schedule run after 30
 * seconds, which reloads the session and connects again. A batch completes the result under the
 * lock, then schedules a SyncTask3 outside it when the session is still set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

public class MachineConnector extends FutureResult implements BatchCallback, Runnable {

  private RequestHandler connector;
  private MachineId machineId;
  private FolderElement session;

  public MachineConnector(FolderElement session, MachineId mid, RequestHandler connector) {
    this.connector = connector;
    this.session = session;
    this.machineId = mid;
    this.connector.connect(this, this.session.getInviteKeys(), mid, this.session.getUpdateQueue());
  }

  public synchronized void dispose() {
    super.complete(null);
    // Clearing session makes later run calls do nothing and later batches complete with null.
    session = null;
  }

  // Moves on to the next session and connects to the machine again
  public synchronized void run() {

    if (session != null) {
      session = session.reload();
      connector.connect(this, session.getInviteKeys(), machineId, session.getUpdateQueue());
    }
  }

  public void handleBatch(UserQuota quota, PendingList[] currentItems, MachineInfoMessage2 hints) {
    ElementKey key = null;
    synchronized (this) {
      if (session == null)
        super.complete(null);
      else {
        key = session.getOwnerKey();
        super.complete(quota);
      }
    }
    // key is only set while session was present, so a disposed connector schedules no sync task.
    if (key != null)
      TaskScheduler.instance.scheduleJittered(0L, 2000, new SyncTask3(this, quota, hints, currentItems));
  }

  @Override
  public void onConnectionError(ConnectionException e) {
    super.onConnectionError(e);
    TaskScheduler.instance.scheduleTask(30 * 1000L, this);
  }

  @Override
  public void onSerializableError(SerializableException e) {
    super.onSerializableError(e);
    TaskScheduler.instance.scheduleTask(30 * 1000L, this);
  }

}

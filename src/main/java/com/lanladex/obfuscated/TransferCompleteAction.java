/*
 * Completes a ServerTransfer only while it is TRANSFERRING: it marks it COMPLETED, releases the
 * bandwidth monitor, calls access$1700 and then notifyStateChanged. A repeat call sees COMPLETED
 * and does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.ServerTransfer$State;

class TransferCompleteAction implements Completable2
{
  final ServerTransfer owner;

  TransferCompleteAction(ServerTransfer transfer)
  {
    this.owner = transfer;
  }

  public void complete()
  {
    if (this.owner.state == ServerTransfer$State.TRANSFERRING) {
      this.owner.state = ServerTransfer$State.COMPLETED;
      this.owner.bandwidthMonitor.releaseSrv();
      ServerTransfer.access$1700(this.owner);
      this.owner.notifyStateChanged();
    }
  }
}

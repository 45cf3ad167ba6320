package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.ServerTransfer$State;

/**
 * Ends an aborted server transfer on the download's thread. A lost fragment ends as FRAGMENT_LOST
 * and gives up its slot; otherwise the transfer goes back to MAYBE_ONLINE so it can start again.
 */
class TransferStateListener2 implements Completable2
{
  final ServerTransfer owner;

  private final boolean lost;

  TransferStateListener2(ServerTransfer transfer, boolean lost)
  {
    this.owner = transfer;
    this.lost = lost;
  }

  /**
   * Only a transfer still in TRANSFERRING changes, so late or repeated calls do nothing.
   */
  public void complete()
  {
    if (this.owner.state == ServerTransfer$State.TRANSFERRING) {
      if (this.lost) {
        this.owner.state = ServerTransfer$State.FRAGMENT_LOST;
        this.owner.bandwidthMonitor.releaseSrv();
      } else {
        this.owner.state = ServerTransfer$State.MAYBE_ONLINE;
        this.owner.bandwidthMonitor.onSrvDone(false);
      }
      ServerTransfer.access$1600(this.owner);
      this.owner.notifyStateChanged();
    }
  }
}

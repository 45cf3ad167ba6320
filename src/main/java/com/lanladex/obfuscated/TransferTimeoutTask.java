/*
 * Completion step for a fragment transfer. If the transfer is transferring, has sent its request
 * or has started, it calls a helper on the transfer and moves it to MAYBE_ONLINE. In every case it
 * then moves the idle threshold forward by the delay.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

class TransferTimeoutTask implements Completable2 {
  final FragmentNodeTransfer transfer;
  private final long delay;

  TransferTimeoutTask(FragmentNodeTransfer transfer, long delay) {
    this.transfer = transfer;
    this.delay = delay;
  }

  public void complete() {
    if (this.transfer.state == NodeTransfer$State.TRANSFERRING
        || this.transfer.state == NodeTransfer$State.REQUEST_SENT
        || this.transfer.state == NodeTransfer$State.STARTED) {
      FragmentNodeTransfer.access$1100(this.transfer);
      this.transfer.setState(NodeTransfer$State.MAYBE_ONLINE);
    }
    // The threshold becomes now plus the delay, but never less than the delay itself; for example,
    // now 1000 and delay 500 give 1500.
    this.transfer.idleThresholdMillis = Math.max(this.delay, Clock.now() + this.delay);
  }
}

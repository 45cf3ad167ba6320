/*
 * On completion, moves a TRANSFERRING transfer to COMPLETED and then calls access$1200 on it. A
 * transfer in any other state is left untouched.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

class TransferCompletionListener implements Completable2 {
  final FragmentNodeTransfer transfer;

  TransferCompletionListener(FragmentNodeTransfer transfer) {
    this.transfer = transfer;
  }
  public void complete() {
    if (transfer.state == NodeTransfer$State.TRANSFERRING) {
      transfer.setState(NodeTransfer$State.COMPLETED);
      FragmentNodeTransfer.access$1200(transfer);
    }
  }
}

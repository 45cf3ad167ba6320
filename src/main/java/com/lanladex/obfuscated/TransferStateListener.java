/*
 * On completion, moves the linked transfer from STARTED to TRANSFERRING; in any other state the
 * call leaves the transfer unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

class TransferStateListener implements Completable2 {

    final FragmentNodeTransfer transfer;

    TransferStateListener(FragmentNodeTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void complete() {
        // Checking for STARTED first keeps a later state from being pushed back to TRANSFERRING.
        if (transfer.state == NodeTransfer$State.STARTED) {
            transfer.setState(NodeTransfer$State.TRANSFERRING);
        }
    }
}

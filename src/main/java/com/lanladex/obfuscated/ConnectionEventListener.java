package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Answer to the share request a fragment transfer sends to the node it reads from: an accepted
 * request is logged; a failed one is the transfer's error (AbstractTransferJob.handleError ends
 * its request).
 */
class ConnectionEventListener implements Refreshable12 {
    final FragmentNodeTransfer transfer;

    ConnectionEventListener(FragmentNodeTransfer transfer) {
        this.transfer = transfer;
    }

    public void refresh() {
        FragmentNodeTransfer.log.debug("Share request accepted for fragment {}", transfer.getFragment().getNumber());
    }

    public void onConnectionError(ConnectionException e) {
        transfer.handleError(e);
    }

    public void onSerializableError(SerializableException e) {
        transfer.handleError(e);
    }
}

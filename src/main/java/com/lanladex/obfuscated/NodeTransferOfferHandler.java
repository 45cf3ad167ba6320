package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.InvalidCertificateException;
import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

/**
 * Accepts or rejects a transfer offer once the rate measurement completes. Nothing happens unless
 * the transfer is still in REQUEST_SENT.
 */
class NodeTransferOfferHandler implements Completable2 {

    final FragmentNodeTransfer transfer;
    private final OrderedFactory rateMonitor;

    NodeTransferOfferHandler(FragmentNodeTransfer transfer, OrderedFactory rateMonitor) {
        this.transfer = transfer;
        this.rateMonitor = rateMonitor;
    }

    @Override
    public void complete() {
        if (transfer.state == NodeTransfer$State.REQUEST_SENT) {
            // The offer is rejected when the download has no free slot for another node transfer
            // or the offered rate is below 4000.
            if (transfer.bandwidthMonitor.getFreeSlots() <= 0 || rateMonitor.getOrder() < 4000) {
                transfer.setState(NodeTransfer$State.MAYBE_ONLINE);
                if (rateMonitor.getOrder() < 4000) {
                    if (AppFlags.debugFlag) {
                        System.out.println("NodeTransfer: rejecting" +
                                " offer: too slow: rate = " + ByteFormat.formatRate(rateMonitor.getOrder()));
                    }
                    // Only a slow rate sets the idle threshold, to 300000 ms (five minutes) from
                    // now. Having no free slot alone leaves it unchanged.
                    transfer.idleThresholdMillis = Clock.now() + 300000L;
                }
            } else {

                try {
                    transfer.checkCertificate(
                            rateMonitor.getCertificate());
                    // started is reset before the flow is created for the fragment's missing
                    // blocks, with the download's block map and level as a server request
                    // passes them (TransferHandler.createRequest).
                    transfer.started = false;
                    transfer.callback = rateMonitor.create(transfer, transfer.blocks.getDefault(),
                            transfer.blocks.getByCode(transfer.fragment.getNumber()),
                            transfer.blocks.getCount());
                    transfer.setState(NodeTransfer$State.STARTED);
                } catch (InvalidCertificateException ex) {
                    throw new ApplicationRuntimeException(ex);
                }
            }
        }

    }
}

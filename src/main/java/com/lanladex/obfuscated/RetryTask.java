package com.lanladex.obfuscated;

/**
 * Posted after a share request went out for a transfer that needs a retry: the transfer is paused
 * (only a TRANSFERRING one is), back to MAYBE_ONLINE, so its next check requests the fragment
 * anew.
 */
class RetryTask implements Completable2 {
    final FragmentNodeTransfer transfer;

    RetryTask(FragmentNodeTransfer transfer) {
        this.transfer = transfer;
    }

    public void complete() {
        transfer.pause();
    }
}

package com.lanladex.domain.content.remote.download.job;

/* State of a job with downloading to a node
 */
public enum NodeTransfer$State {

    /**
     * Declaration order fixes the ordinals, so add new states at the end.
     */
    MAYBE_ONLINE, REQUEST_SENT, STARTED, TRANSFERRING, COMPLETED;
}

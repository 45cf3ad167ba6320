package com.lanladex.domain.content.remote.download.job;

/**
 * State of a job with downloading from a server
 */
public enum ServerTransfer$State {

    /**
     * Declaration order fixes the ordinals, so add new states at the end.
     */
    MAYBE_ONLINE, TRANSFERRING, COMPLETED, FRAGMENT_LOST;
}

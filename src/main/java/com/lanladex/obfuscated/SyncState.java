package com.lanladex.obfuscated;

/**
 * Enumeration of all possible sync states.
 */
public enum SyncState {
    /**
     * Ordinals follow declaration order: INIT is 0 and FINISHED is 3.
     */
    INIT,
    SYNC,
    WAITING_FOR_TRANSACTIONS,
    FINISHED;
}

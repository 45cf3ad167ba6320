package com.lanladex.obfuscated;

/**
 * Callback to be notified about the progress of an action.
 */
public interface ActionProgressCallback {
    /**
     * Called with the counts of the action so far.
     */
    public void onUpdate(byte action, byte nodeCount, int successCount, int totalCount);
}

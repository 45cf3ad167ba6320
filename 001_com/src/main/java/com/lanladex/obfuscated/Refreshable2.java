package com.lanladex.obfuscated;

/**
 * interface for refreshable structures.
 *
 */
public interface Refreshable2 extends Callback4 {

    /**
     * called when data changed.
     */
    void onFinished();
}

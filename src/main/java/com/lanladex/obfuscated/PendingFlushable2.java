/*
 * Remote error listener that can also be asked to flush pending work.
 */
package com.lanladex.obfuscated;

public interface PendingFlushable2 extends RemoteErrorListener {
    void flushPending();
}

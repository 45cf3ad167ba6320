package com.lanladex.obfuscated;

/**
 * Callback of a key update (ShareRequestSender.enqueueKeyUpdate): ReleaseCommand, the answer, calls
 * release; HashKeyPacket, the request, answers through it.
 */
public interface Releasable extends RemoteErrorListener {
    public void release();
}

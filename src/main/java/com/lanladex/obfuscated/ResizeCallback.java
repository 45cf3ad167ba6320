package com.lanladex.obfuscated;

/**
 * Receives the two flags of a BooleanPairMessage reply.
 */
public interface ResizeCallback extends RemoteErrorListener {
    void update(boolean first, boolean second);
}

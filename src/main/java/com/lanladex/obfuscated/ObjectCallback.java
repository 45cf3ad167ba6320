package com.lanladex.obfuscated;

/**
 * A callback that receives a single object.
 */
public interface ObjectCallback {
    /**
     * Receives the single object being passed on.
     */
    void accept(Object obj);
}

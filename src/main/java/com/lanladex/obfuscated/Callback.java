package com.lanladex.obfuscated;

/**
 * A callback without arguments.
 *
 */
public interface Callback {
    public void call();
}

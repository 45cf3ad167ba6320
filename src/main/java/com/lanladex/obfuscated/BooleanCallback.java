package com.lanladex.obfuscated;

/**
 * Single-method callback that receives one boolean value, named enabled.
 */
public interface BooleanCallback {
    void onToggled(boolean enabled);
}

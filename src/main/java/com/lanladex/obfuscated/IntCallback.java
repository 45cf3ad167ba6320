/*
 * Single-method callback that receives an int value.
 */
package com.lanladex.obfuscated;

public interface IntCallback {
    void accept(int newValue);
}

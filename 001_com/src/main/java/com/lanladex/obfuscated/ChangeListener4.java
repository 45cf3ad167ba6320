package com.lanladex.obfuscated;

/**
 * Callback for change events.
 */
public interface ChangeListener4 extends Callback4 {
    void onChange(ChangeEvent changeEvent);
}

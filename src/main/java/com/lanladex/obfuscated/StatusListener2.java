package com.lanladex.obfuscated;

/**
 * Told when an action's enabled state or its label and accelerator change.
 */
public interface StatusListener2 {

    void setEnabled(boolean enabled);

    void setLabel(String label, int accelerator);
}

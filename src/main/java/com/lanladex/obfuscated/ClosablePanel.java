/*
 * Adds focus grabbing and closing to the control holder contract.
 */
package com.lanladex.obfuscated;

public interface ClosablePanel extends ControlHolder {
    void grabFocus();

    void close();
}

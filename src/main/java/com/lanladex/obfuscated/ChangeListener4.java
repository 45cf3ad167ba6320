/*
 * Callback contract that receives a ChangeEvent, on top of RemoteErrorListener's callbacks.
 */
package com.lanladex.obfuscated;

public interface ChangeListener4 extends RemoteErrorListener {
    void onChange(ChangeEvent changeEvent);
}

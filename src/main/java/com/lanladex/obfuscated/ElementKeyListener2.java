/*
 * Receives changed element keys, plus the remote error callbacks it inherits.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementKeyListener2 extends RemoteErrorListener {
    void keysChanged(ElementKey[] elementKeys);
}

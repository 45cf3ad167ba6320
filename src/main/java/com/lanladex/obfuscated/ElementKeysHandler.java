package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
* Interface implementation to receive callbacks with a {@link ElementKey}-array.
*/
public interface ElementKeysHandler extends RemoteErrorListener {

    /**
     * Receives the given element keys.
     * 
     * @param keys	the element keys
     */
    void acceptElementKeys(ElementKey[] keys);

}

/*
 * Remote error listener that also receives hash key events with an interval flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

public interface HashKeyListener extends RemoteErrorListener {

    void onHashKeyEvent(HashKey key, boolean withInterval);

}

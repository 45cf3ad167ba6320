/*
 * Single callback that receives a KeyKey when a key change is reported.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

public interface KeyHandler {
    void onKeyChanged(KeyKey k1);
}

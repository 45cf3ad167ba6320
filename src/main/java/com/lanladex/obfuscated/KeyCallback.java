/*
 * Callback invoked with one element key at a time.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface KeyCallback{
    void accept(ElementKey key);
}

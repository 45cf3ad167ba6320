/*
 * Contract for any object that exposes its ElementKey through getKey.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface KeyedElement5 {
    public ElementKey getKey();
}

/*
 * Receives partial keys, a size and element keys, and is also told of remote errors.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public abstract interface ElementsCallback extends RemoteErrorListener
{
    public abstract void onElements(PartialKey[] hashes, long size, ElementKey[] keys);
}

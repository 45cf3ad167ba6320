/*
 * Extends RemoteErrorListener with a callback that takes a batch of DataRecord2 records.
 */
package com.lanladex.obfuscated;

public abstract interface SizedRecord
extends RemoteErrorListener {
    public abstract void handleItems(DataRecord2[] records);
}

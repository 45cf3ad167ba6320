/*
 * Remote error listener that also receives arrays of data records.
 */
package com.lanladex.obfuscated;

public interface Keyed extends RemoteErrorListener {
    void receiveItems(DataRecord2[] mItems);
}

/*
 * Receives item records in addition to the inherited remote-error callbacks.
 */
package com.lanladex.obfuscated;

public interface ItemListListener extends RemoteErrorListener {

    void setItems(DataRecord2[] items);

}

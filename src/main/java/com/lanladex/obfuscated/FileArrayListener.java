package com.lanladex.obfuscated;

/**
 * Callback receiving an array of records.
 *
 */
public interface FileArrayListener extends RemoteErrorListener {

    /**
     * records have changed.
     * @param element the records.
     */
    void onFilesChanged(DataRecord2[] element);

}

package com.lanladex.obfuscated;

/**
 * Callback receiving an array of added records.
 * 
 *
 */
public interface FileArrayReceiver extends RemoteErrorListener {

    /**
     * records were added.
     * @param element the records.
     */
    void onFilesAdded(DataRecord2[] element);

}

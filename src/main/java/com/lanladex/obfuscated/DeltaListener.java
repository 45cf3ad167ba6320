package com.lanladex.obfuscated;

/**
 * Receives folder updates as well as remote errors.
 */
public interface DeltaListener extends RemoteErrorListener
{

    /**
     * Handles an update of the folder.
     * 
     * @param deltas the update
     */
    public void handleUpdate(FileState deltas);

}

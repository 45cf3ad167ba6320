package com.lanladex.obfuscated;

/**
 * Transfer state of an item: the transfers running for it and how far they are.
 */
public interface EntryState {

    boolean hasActiveDownload();

    boolean isReadOnly();

    /**
     * Progress in percent of the running transfer, or -1 when there is none.
     */
    byte getLevel();

    boolean isEmpty();

    /**
     * The transfers of the item.
     */
    Download[] getEntries();
}

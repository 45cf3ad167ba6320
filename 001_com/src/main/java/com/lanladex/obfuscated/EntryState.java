package com.lanladex.obfuscated;

/**
 * Transfer state of an item: the transfers running for it and how far they are.
 */
public interface EntryState {

    /**
     * True while a download of the item runs.
     */
    boolean isHidden2();

    /**
     * True while an upload of the item runs.
     */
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

package com.lanladex.obfuscated;

import java.util.List;

/**
 * Looks up items by name: either one result as a MessageChannel, or all matches for a file name as
 * a list.
 */
public interface ItemFinder {

    boolean isReady();

    MessageChannel findItem(final String elementName);

    List findItems(String fileName);
}

/*
 * Runnable that stores the holder's items in slot 0 of a caller-supplied array, so the caller can
 * read them after run.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

class ListFetcher implements Runnable {
    final DialogHolder source;
    private final ArrayList[] results;

    ListFetcher(DialogHolder outer, ArrayList[] results) {
        this.source = outer;

        this.results = results;
    }

    public void run() {
        results[0] = source.getItems();
    }
}

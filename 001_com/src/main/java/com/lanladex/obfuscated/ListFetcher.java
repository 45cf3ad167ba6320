package com.lanladex.obfuscated;

import java.util.ArrayList;

class ListFetcher implements Runnable {
    final DefaultUiActionHandler source;
    private final ArrayList[] results;

    ListFetcher(DefaultUiActionHandler outer, ArrayList[] results) {
        this.source = outer;

        this.results = results;
    }

    public void run() {
        // The result comes back through slot 0 of the shared array, and the caller reads it after
        // run returns.
        results[0] = source.getItems();
    }
}

/*
 * A task that removes an entry's key, as a long, from seenKeys of the owner's outer object,
 * holding that set's lock while doing so.
 */
package com.lanladex.obfuscated;

class MapEntryRemover implements Runnable {
    final FinishNotifier owner;
    private final FileElement entry;

    MapEntryRemover(FinishNotifier finishNotifier, FileElement entry) {
        this.owner = finishNotifier;
        this.entry = entry;
    }

    public void run() {
        synchronized(this.owner.outer.seenKeys) {
            this.owner.outer.seenKeys.remove(this.entry.getKey().toLong());
        }
    }
}

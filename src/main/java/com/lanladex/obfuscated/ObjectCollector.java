package com.lanladex.obfuscated;

import gnu.trove.TObjectProcedure;

/**
 * Visits the trackers of a KeyCache for its snapshot: the changes each tracker has gathered since
 * the last snapshot are drained into the snapshot message.
 */
class ObjectCollector implements TObjectProcedure {

    final KeyCache owner;

    private final Message1500 snapshot;

    ObjectCollector(KeyCache owner, Message1500 snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    public boolean execute(Object value) {
        // A tracker without changes since the last drain adds nothing.
        Score score = ((StatsUpdateTracker) value).drainChanges();
        if (score != null) {
            snapshot.addEntry(score);
        }
        return true;
    }
}

/*
 * Keeps two pieces of per-element state: an integer stamp held by ElementIndexStamps, and an
 * in-memory last-mark time kept in a primitive map keyed by ElementKey.toLong(). requestLoad reads
 * the stamp to choose how the session dispatcher is asked to report on the element. markTimestamp
 * records the current Clock time, and isWithinWindow compares against it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import gnu.trove.TLongLongHashMap;

public class ElementTimeTracker {

    private ElementIndexStamps counter;
    private TLongLongHashMap timestamps;

    public ElementTimeTracker(DatabaseFacade databaseFacade) {
        this.counter = new ElementIndexStamps(databaseFacade);
        // Stored values are Clock.now() readings; clearTimestamps empties this map but leaves the
        // stamps untouched.
        timestamps = new TLongLongHashMap();// last mark time per element key
    }

    public synchronized void clearTimestamps() {
        timestamps.clear();
    }

    public int getCount(ElementKey key) {
        return counter.getStamp(key);
    }

    public void requestLoad(StampListener stampListener, ElementKey key) {
        int lastStamp;
        lastStamp = counter.getStamp(key);
        ElementChangeListener elementWaitService = AppContext.getSession().getDispatcher();
        // A stamp of 0 means no stamp is known yet, so a StampReporter that holds this tracker and
        // the listener is registered for the element. Otherwise the listener waits on the known
        // stamp directly.
        if (lastStamp == 0) {
            StampReporter stampReporter = new StampReporter(this, stampListener, key);
            elementWaitService.notifyElement(stampReporter, key);
        } else {
            elementWaitService.notifyIndexed(stampListener, key, lastStamp);
        }
    }

    /**
     * return true if the key was marked less than waitTime ago
     */
    boolean isWithinWindow(ElementKey key, long waitTime) {
        // Trove's get returns 0 for an absent key, so an unmarked key reads as outside the window
        // here, while hasTimestamp still reports true for any stored key.
        long lastStamp = timestamps.get(key.toLong());
        if (lastStamp == 0) {
            return false;
        }
        long now = Clock.now();
        // The comparison is strict. For example, a key marked at 1000 with waitTime 500 is inside
        // the window at now 1400 (difference 400) but not at now 1500 (difference 500).
        if (now - lastStamp < waitTime) {
            return true;
        }
        return false;
    }


    public void recordCount(ElementKey key, int stampCounter) {
        counter.setStamp(key, stampCounter);
    }


    @Override
    public String toString() {
        return counter.toString();
    }

    public void markTimestamp(ElementKey key) {
        timestamps.put(key.toLong(), Clock.now());
    }

    public boolean hasTimestamp(ElementKey key) {
        return timestamps.contains(key.toLong());
    }
}

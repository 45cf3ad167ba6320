/*
 * Two fixed source kinds. Each carries a refresh interval, a boxed shared flag and a maximum
 * result count, and the getters return these unchanged; only GLOBAL is shared.
 */
package com.lanladex.obfuscated;

public enum ElementSource2 {

    GLOBAL(60000, true, -1),
    LOCAL(0, false, 1000);

    private int delay;

    private Boolean shared;

    private int priority;

    ElementSource2(final int delay, final Boolean shared, final int priority) {
        this.delay = delay;
        this.shared = shared;
        this.priority = priority;
    }

    public int getRefreshInterval() {
        return delay;
    }

    public Boolean isShared() {
        return shared;
    }

    public int getMaxResults() {
        return priority;
    }
}

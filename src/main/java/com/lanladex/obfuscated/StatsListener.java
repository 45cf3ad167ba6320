package com.lanladex.obfuscated;

/**
 * The usage statistics of one item as the detail panes and sorters show them: the counters of the
 * element's StatsData header. Views are its version (markModified), favorites its flags
 * (markCreated), links its type (favorites and moved-in links); the priority weighs them as
 * FolderSummary scores files. Opening the item counts one view in the session's KeyCache.
 */
public class StatsListener {

    private final AbstractItem item;

    private StatsData stats;

    private boolean active;

    private boolean changed;

    public StatsListener(AbstractItem item) {
        this.item = item;
    }

    /**
     * Called on STATS_UPDATE: the counters are read again from the element on the next request.
     */
    public synchronized void update(Object data) {
        this.changed = true;
    }

    public synchronized void setChanged(boolean changed) {
        this.changed = changed;
    }

    private synchronized ItemCounters getCounters() {
        if (stats == null || changed) {
            stats = item.getFileTypeInfo();
            changed = false;
        }
        return stats.getHeader();
    }

    /**
     * The first activation counts a view of the item in the usage statistics sent to the server.
     */
    public synchronized void setActive(boolean active) {
        if (active && !this.active) {
            AppContext.getIdentity().getSessionManager().getKeyCache().getOrCreate(item.getElement()).markModified();
        }
        this.active = active;
    }

    public int getViewCount() {
        return getCounters().getVersion();
    }

    public int getFavoriteCount() {
        return getCounters().getFlags();
    }

    public int getLinkCount() {
        return getCounters().getType();
    }

    /**
     * The star count: how often the item was favorited.
     */
    public int getCount() {
        return getFavoriteCount();
    }

    public int getPriority() {
        ItemCounters counters = getCounters();
        return 5 * counters.getFlags() + counters.getVersion();
    }
}

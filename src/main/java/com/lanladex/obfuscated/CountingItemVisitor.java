/*
 * Walks a tree of items as a TimedTask and counts the items that match a device ID or, optionally,
 * are trashed. handleParent decides for each directory whether to descend and counts matching
 * directories in skippedCount. handleItem counts matching files in matchedCount and adds each
 * match's content length to the task's progress. Both methods wait for an item to be ready,
 * bounded by getTimeLeft, which matchAll makes effectively unbounded. The key set from
 * setAllowedKeys is read for each file, so setting it partway through a traversal affects only the
 * files visited after that.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.List;
import java.util.Set;

public class CountingItemVisitor extends TimedTask {
    private long matchedCount = 0;
    private final boolean matchAll;
    private final long searchId;
    private final boolean includeShared;
    private long skippedCount;
    private Set allowedKeys;

    public CountingItemVisitor(List currentPathItems, DialogParams params, Refreshable7 cancelHandler, boolean matchAll, long deviceID, boolean includeShared) {
        // The superclass gets null only when deviceID is Long.MAX_VALUE and shared items are
        // excluded; every other combination passes Boolean.TRUE.
        super(currentPathItems, params, cancelHandler, (deviceID == Long.MAX_VALUE && !includeShared) ? null : Boolean.valueOf(true));
        this.matchAll = matchAll;
        this.searchId = deviceID;
        this.includeShared = includeShared;
    }

    @Override
    protected TraversalResult handleParent(ContextItem dir) {
        try {
            dir.waitUntilReady(getTimeLeft());
            // A non-matching directory stops descent into its own subtree, but traversal of its
            // siblings continues.
            if (!matches(dir)) {
                return TraversalResult.DONT_GO_DEEPER;
            }
            this.skippedCount++;
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets callers see the interruption; the directory is not
            // counted here but is still descended.
            Thread.currentThread().interrupt();
        } catch (ItemEmptyException e) {
            // Unless the exception reports that the directory does not exist, it is counted and
            // still descended.
            if (!e.doesNotExist()) {
                this.skippedCount++;
            }
        }
        return TraversalResult.CONTINUE;
    }

    private boolean matches(AbstractItem item) throws ItemEmptyException {
        // An item matches when it is in range of the single searched ID, or, with includeShared,
        // when it is trashed; isInRange is tried first and may throw ItemEmptyException to the
        // caller.
        if (item.isInRange(new long[]{this.searchId})) {
            return true;
        }
        if (this.includeShared && item.isTrashed()) {
            return true;
        }
        return false;
    }

    @Override
    public int getTimeLeft() {
        // matchAll lifts the wait limit to Integer.MAX_VALUE ms, so waitUntilReady can block for
        // as long as it takes.
        if (this.matchAll) {
            return Integer.MAX_VALUE;
        }
        return super.getTimeLeft();
    }

    @Override
    protected TraversalResult handleItem(FilePreview file) {
        // A null key set examines every file; otherwise only files whose key is in the set are
        // examined.
        if (this.allowedKeys == null || this.allowedKeys.contains(file.getKey())) {
            try {
                file.waitUntilReady(getTimeLeft());
                if (matches(file)) {
                    // Progress grows by the length of the content found for searchId, so the total
                    // tracks matched content size rather than the number of files.
                    getTask().incrementProgress(file.getContentAt(this.searchId).length());
                    this.matchedCount++;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ItemEmptyException e) {
                // As for directories, an empty item counts as matched unless the exception says it
                // does not exist.
                if (!e.doesNotExist()) {
                    this.matchedCount++;
                }
            }
        }
        return TraversalResult.CONTINUE;
    }

    public long getMatchedCount() {
        return this.matchedCount;
    }

    public long getSkippedCount() {
        return this.skippedCount;
    }

    public void setAllowedKeys(Set allowedKeys) {
        this.allowedKeys = allowedKeys;
    }
}

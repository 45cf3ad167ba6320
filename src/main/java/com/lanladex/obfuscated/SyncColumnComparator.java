/*
 * Orders sync overview rows by one chosen column, ascending, or reversed when descending is set.
 * Text columns go through a natural-order comparator built on the default-locale Collator, sizes
 * prefer the plan's total bytes, and a missing last run sorts as later. If reading any column
 * value throws ItemEmptyException, the rows fall back to comparing their keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;

class SyncColumnComparator implements Comparator {

    /**
     * Shared by all instances and built once from the default-locale Collator.
     */
    private static final Comparator collator = NaturalOrderComparators
    .comparatorFor(Collator.getInstance());
    private ESyncOverviewColumn column;
    private boolean descending;

    public SyncColumnComparator(ESyncOverviewColumn column, boolean descending) {
        this.column = column;
        this.descending = descending;
    }

    public int compareItems(SyncItemData o1, SyncItemData o2) {
        SyncItem i1 = o1.getSyncItem();
        SyncItem i2 = o2.getSyncItem();
        int direction = 0;
        try {
            switch (column) {
                case NAME:
                    direction = collator.compare(i1.getStatus().getNameString(),
                    i2.getStatus().getNameString());
                    break;
                case LOCAL_FOLDER:
                    direction = collator.compare(i1.getTargetPath(), i2
                    .getTargetPath());
                    break;
                case SIZE:
                    long size1;
                    Message30 ol = i1.getPlan();
                    // A last-run size of zero counts as absent, so the item's own size is used
                    // instead.
                    if (ol != null && ol.getTotalBytes() != 0) {
                        size1 = ol.getTotalBytes();
                    } else {
                        size1 = i1.getStatus().getSizeInfo().getSize();
                    }
                    long size2;
                    Message30 or = i2.getPlan();
                    if (or != null && or.getTotalBytes() != 0) {
                        size2 = or.getTotalBytes();
                    } else {
                        size2 = i2.getStatus().getSizeInfo().getSize();
                    }
                    // Only the sign of the difference is kept, e.g. 300 and 1200 bytes give -1.
                    direction = Long.signum(size1 - size2);
                    break;
                case LAST_COMPLETION:
                    Calendar lc1 = i1.getLastRun();
                    Calendar lc2 = i2.getLastRun();
                    // A row with no last run sorts after one that has a date in ascending order:
                    // null against a date gives 1, a date against null gives -1, and two nulls
                    // give 0.
                    if (lc1 == null) {
                        if (lc2 == null) {
                            direction = 0;
                        } else {
                            direction = 1;
                        }
                    } else if (lc2 == null) {
                        direction = -1;
                    } else {
                        direction = lc1.compareTo(lc2);
                    }
                    break;
                case COMPUTER:
                    direction = collator.compare(i1.getComputerName(), i2
                    .getComputerName());
                    break;
                case INTERVAL:
                    // Intervals order by their enum declaration order.
                    direction = i1.getBackupInterval().ordinal()
                    - i2.getBackupInterval().ordinal();
                    break;
                case NEXT_SYNC:
                    direction = i1.getNextRun().compareTo(i2.getNextRun());
                    break;
            }
            // Negation happens inside the try, so the key fallback in the catch keeps ascending
            // order even when descending is set.
            if (descending) {
                direction = -direction;
            }
        } catch (ItemEmptyException e) {
            // Keys give a fixed order for rows whose column value could not be read.
            direction = i1.getKey().compareTo(i2.getKey());
        }
        return direction;
    }

    public int compare(Object o1, Object o2) {
        return compareItems((SyncItemData) o1, (SyncItemData) o2);
    }

}

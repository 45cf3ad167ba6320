/*
 * Updates the panel's selectedTimestamp from the version combo each time a combo entry is
 * selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Stores the value of the selected entry; the first entry stands for Long.MAX_VALUE.
 */
class LimitSelectionListener extends SelectionAdapter {
    final ListPanel owner;
    private final FileContent[] items;

    LimitSelectionListener(ListPanel panel, FileContent[] fileContents) {
        owner = panel;
        items = fileContents;
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        // Combo indices sit one ahead of items, so index 2 reads items[1]; index -1, meaning no
        // selection, also falls through to Long.MAX_VALUE.
        int i = owner.versionCombo.getSelectionIndex();
        if (i > 0) {
            owner.selectedTimestamp = items[i - 1].getBlockSize();
        } else {
            owner.selectedTimestamp = Long.MAX_VALUE;
        }
    }
}

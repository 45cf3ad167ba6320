package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// The backup point combo of ListPanel: stores the timestamp of the chosen backup point (Long.MAX_VALUE is the most recent state).
class SelectionIndexListener extends SelectionAdapter {
    final ListPanel owner;

    SelectionIndexListener(ListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int i = owner.versionCombo.getSelectionIndex();
        owner.selectedTimestamp = i < 0 ? Long.MAX_VALUE : ((Long) owner.backupPoints.get(i)).longValue();
    }
}

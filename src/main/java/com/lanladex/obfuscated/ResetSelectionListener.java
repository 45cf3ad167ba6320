package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// The "remove thumbnail" button of EditDetailsDialog: drops a newly chosen thumbnail and marks the saved one for removal.
class ResetSelectionListener extends SelectionAdapter {
    final EditDetailsDialog owner;

    ResetSelectionListener(EditDetailsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.thumbnailBytes = null;
        if (owner.thumbnailImage != null) {
            owner.thumbnailImage.dispose();
            owner.thumbnailImage = null;
        }
        owner.thumbnailRemoved = true;
        owner.update();
    }
}

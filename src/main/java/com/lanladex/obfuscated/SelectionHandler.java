// Remove button of SharePermissionsPanel: revokes read access of the selected friends whose names are shown, as SelectionToggleListener does for all.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectionHandler extends SelectionAdapter {
    final SharePermissionsPanel owner;

    SelectionHandler(final SharePermissionsPanel outer) {
        owner = outer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Rows with hidden names cannot be removed from here, see updateRemoveFriendButton.
        for (TableItem item : owner.friendTable.getSelection()) {
            if (item.getData() instanceof AccessibleNode && ((AccessibleNode) item.getData()).isNameVisible()) {
                ((AccessibleNode) item.getData()).setReadAccess(false);
            }
        }
        owner.refreshFriends();
        owner.updateStatus();
    }
}

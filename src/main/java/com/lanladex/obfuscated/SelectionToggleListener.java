/*
 * Handles a click on the share-with-friends button. Unchecking it revokes read access for every
 * friend row, while checking it opens a settings dialog to pick friends. Both paths then refresh
 * the friend list and the status.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectionToggleListener extends SelectionAdapter {
    final SharePermissionsPanel owner;

    SelectionToggleListener(final SharePermissionsPanel outer) {
        super();
        owner = outer;
    }

    public void widgetSelected(SelectionEvent e) {
        // Neither branch runs while the button is disabled.
        if (owner.shareFriendsButton.isEnabled() && !owner.shareFriendsButton.getSelection()) {
            TableItem[] items = owner.friendTable.getItems();
            for (int i = 0, n = items.length; i < n; i++) {
                TableItem item = items[i];
                // Rows with no attached data are skipped.
                AccessibleNode ci = (AccessibleNode) item.getData();
                // Empty rows
                if (ci != null) {
                    ci.setReadAccess(false);
                }
            }

            owner.refreshFriends();
            owner.updateStatus();

        }
        else if (owner.shareFriendsButton.isEnabled()) {
            UserSelectionPage page = ((AccessControlFacade) owner.getModel()).createSharingInfo();
            SettingsDialog sFriendsDlg = new SettingsDialog(owner.shareFriendsButton.getShell(), page);
            sFriendsDlg.open();
            // Blocks until the dialog closes, so the refresh below sees the choices made in it.
            sFriendsDlg.waitForClose();

            owner.refreshFriends();
            owner.updateStatus();
        }
    }
}

/*
 * Holds the share-permissions panel and sends it every selection event, without reading the event.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Re-evaluates the remove-friend button each time the selection changes.
 */
class RefreshSelectionListener extends SelectionAdapter {

    final SharePermissionsPanel controller;

    RefreshSelectionListener(SharePermissionsPanel controller) {
        this.controller = controller;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Whether the button is enabled is decided entirely by the panel.
        controller.updateRemoveFriendButton();
    }

}

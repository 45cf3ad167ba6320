package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Re-evaluates the remove-friend button each time the selection changes.
 */
class RefreshSelectionListener extends SelectionAdapter {

    final Refresher controller;

    RefreshSelectionListener(Refresher controller) {
        this.controller = controller;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.updateRemoveFriendButton();
    }

}

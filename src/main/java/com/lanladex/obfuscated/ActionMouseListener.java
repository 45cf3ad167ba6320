/*
 * Opens the transfer page of the owning StatusBar each time a mouse button is pressed on the
 * control this listener is attached to.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ActionMouseListener extends MouseAdapter {
    final StatusBar owner;

    ActionMouseListener(StatusBar statusBar) {
        owner = statusBar;
    }

    public void mouseDown(MouseEvent e) {
        owner.openTransferPage();
    }
}

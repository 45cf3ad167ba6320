/*
 * Opens the status bar's account page whenever any mouse button is pressed on the widget it
 * listens to.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PanelClickListener extends MouseAdapter {
    final StatusBar panel;

    PanelClickListener(StatusBar panel) {
        this.panel = panel;
    }

    public void mouseDown(MouseEvent e) {
        panel.openAccountPage();
    }
}

/*
 * Toggles the main window's offline mode on each mouse press over the control it listens to,
 * whatever the button.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownListener extends MouseAdapter {
    final FileDetailsPane detailsPane;

    MouseDownListener(FileDetailsPane fileDetailsPane, MainWindow mainwindow) {
        super();
        detailsPane = fileDetailsPane;

        action = mainwindow;
    }

    @Override
    public void mouseDown(MouseEvent mouseevent) {
        // Runs on every press, so a double click presses twice and toggles back.
        action.toggleOfflineMode();
    }

    private final MainWindow action;
}

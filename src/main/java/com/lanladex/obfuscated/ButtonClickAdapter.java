package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Runs the command when button 1 is pressed on the panel's edit icon.
 */
class ButtonClickAdapter extends MouseAdapter {
    final ExpandablePanel panel;
    private final ConsoleCommand command;

    ButtonClickAdapter(ExpandablePanel panel, ConsoleCommand command) {
        this.panel = panel;
        this.command = command;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.button == 1) {
            command.execute();
        }
    }
}

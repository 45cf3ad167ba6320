/*
 * Passes primary-button presses (button 1) on the status bar to its controller's handleClick; all
 * other buttons are ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LeftClickListener extends MouseAdapter {

    final StatusBar owner;

    LeftClickListener(StatusBar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        if (event.button == 1) {
            owner.controller.handleClick();
        }
    }
}

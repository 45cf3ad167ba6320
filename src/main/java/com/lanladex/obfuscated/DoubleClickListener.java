/*
 * Forwards a double-click on the widget it is registered with to runAction on the owner's main
 * panel. Mouse presses and releases are ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class DoubleClickListener implements MouseListener {

    final DialogController owner;

    DoubleClickListener(final DialogController owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(final MouseEvent e) {
        this.owner.getMainPanel().runAction();
    }

    public void mouseDown(final MouseEvent e) {
    }

    public void mouseUp(final MouseEvent e) {
    }

}

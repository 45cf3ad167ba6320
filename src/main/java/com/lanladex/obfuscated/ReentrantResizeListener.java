/*
 * Forwards resize events of a control to the owning PropertyPanel's resizeContent. A resize that
 * arrives while that call is still running is ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ReentrantResizeListener implements ControlListener {
    private boolean resizing;
    final PropertyPanel owner;

    ReentrantResizeListener(PropertyPanel parent) {
        this.owner = parent;
        this.resizing = false;
    }

    @Override // org.eclipse.swt.events.ControlListener
    public void controlResized(ControlEvent e) {
        // If resizeContent resizes the control again, the nested event returns here instead of
        // recursing.
        if (this.resizing) {
            return;
        }
        this.resizing = true;
        this.owner.resizeContent();
        this.resizing = false;
    }

    @Override // org.eclipse.swt.events.ControlListener
    public void controlMoved(ControlEvent e) {
    }
}

/*
 * Tracks drag gestures on the panel's canvas. A press records the pointer position, sets the
 * panel's grabbing flag and shows the grabbing cursor, and a release clears the flag and restores
 * the grab cursor.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Sets the mouse cursor to drag mode.
 */
class DragMouseListener implements MouseListener {

    final DragPanel panel;

    DragMouseListener(DragPanel dragPanel) {
        panel = dragPanel;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Events that arrive before the panel is initialized are ignored, so the state and cursor
        // are left unchanged.
        if (panel.isInitialized()) {
            panel.lastMouseY = e.y;
            panel.lastMouseX = e.x;
            panel.grabbing = true;
            panel.canvas.setCursor(panel.grabbingCursor);
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (panel.isInitialized()) {
            panel.grabbing = false;
            panel.canvas.setCursor(panel.grabCursor);
        }
    }
}

/*
 * Frees an SWT Color when a widget this listener is added to is disposed, so the color's native
 * resource lives exactly as long as that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

class ColorDisposeListener implements DisposeListener {

    final PerspectiveComposite owner;
    private final Color color;

    ColorDisposeListener(PerspectiveComposite owner, Color color) {
        this.owner = owner;
        this.color = color;
    }

    public void widgetDisposed(DisposeEvent e) {
        color.dispose();
    }
}

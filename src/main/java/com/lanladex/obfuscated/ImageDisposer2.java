/*
 * Disposes the captured SWT image when the listened-to widget is disposed, so the image's native
 * resource lives exactly as long as that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposer2 implements DisposeListener {
    final TableRowView owner;
    private final Image image;

    ImageDisposer2(TableRowView owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    public void widgetDisposed(DisposeEvent e) {
        image.dispose();
    }
}

/*
 * Clickable SWT label that reports its fixed index to a LabelSelector on mouse press and can be
 * shown as selected or unselected. The constructor creates the label with a hand cursor and a
 * fixed width hint, then registers this object as the label's mouse listener. Only mouseDown does
 * anything.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SelectableLabel implements MouseListener {

    public SelectableLabel(final Composite parent, final LabelSelector selectionListener,
            final String text, final int i) {
        this.selectionHandler = selectionListener;
        this.index = i;
        this.label = WidgetFactory.createPlainLabel(parent, SWT.CENTER);
        this.label.setText(text);
        this.label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        final GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        // The text is measured in the bold font, so the width hint also fits the bold text that
        // setSelected applies. For example, text 60 pixels wide in bold gets a widthHint of 64.
        final GC gc = new GC(this.label);
        gc.setFont(FontCache.getInstance().getBoldFont());
        final int labelWidth = gc.stringExtent(text).x;
        // The GC holds a native resource, so it is released as soon as the measurement is done.
        gc.dispose();
        gd.widthHint = labelWidth + 4;
        this.label.setLayoutData(gd);
        this.label.addMouseListener(this);
    }

    public void setSelected(final boolean selected) {
        if (selected) {
            this.label.setForeground(this.label.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            this.label.setFont(FontCache.getInstance().getBoldFont());
        }
        else {
            // Passing null brings back the default foreground color.
            this.label.setForeground(null);
            this.label.setFont(FontCache.getInstance().getSystemFont());
        }
    }

    public void mouseDoubleClick(@SuppressWarnings("unused") final MouseEvent e) {
    }

    public void mouseDown(@SuppressWarnings("unused") final MouseEvent e) {
        // Reports this label's index, fixed at construction, to the selection handler.
        this.selectionHandler.select(this.index);
    }

    public void mouseUp(@SuppressWarnings("unused") final MouseEvent e) {
    }

    private LabelSelector selectionHandler;

    private int index;

    private Label label;
}

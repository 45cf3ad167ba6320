/*
 * Handles moves of the sidebar sash. It shifts the left pane's width and the sidebar's x and width
 * by the drag distance, and clamps either side to at least 225 pixels by pulling the sash back.
 * The new width becomes the sidebar's GridData widthHint and the container is laid out again, when
 * the drag ends or a side was already under the minimum.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;

class SashDragListener extends SelectionAdapter {
    final BrowserComposite owner;

    SashDragListener(BrowserComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        Rectangle leftBounds = owner.splitContainer.getChildren()[0].getBounds();
        Rectangle rightBounds = owner.sidebar.getBounds();

        Rectangle original = owner.sidebarSash.getBounds();

        // Taken before the move: if a side is already under 225, the layout is applied even
        // mid-drag so it can recover.
        boolean forceDoit = leftBounds.width < 225 || rightBounds.width < 225;

        int right = rightBounds.x + rightBounds.width;
        // Width from the left pane's left edge to the sidebar's right edge, sash included.
        int max = right - leftBounds.x;

        int delta = e.x - original.x;
        // move the sash, then keep both sides at least 225 pixels wide
        leftBounds.width += delta;
        rightBounds.x += delta;
        rightBounds.width -= delta;

        if (rightBounds.width < 225) {
            // adapt left
            leftBounds.width = max - 225 - original.width;
            rightBounds.x = leftBounds.x + leftBounds.width + original.width;
            rightBounds.width = 225;
            e.x = leftBounds.x + leftBounds.width;
            // doit false keeps SWT from placing the sash where it was dragged, and e.x is reset to
            // the clamped spot.
            e.doit = false;
        }

        if (leftBounds.width < 225) {
            leftBounds.width = 225;
            rightBounds.x = leftBounds.x + leftBounds.width + original.width;
            rightBounds.width = max - rightBounds.x;
            e.x = leftBounds.x + leftBounds.width;
            e.doit = false;
        }

        // Intermediate SWT.DRAG events redo no layout unless forceDoit is set.
        if (forceDoit || (e.doit && e.detail != SWT.DRAG)) {

            GridData rightData = (GridData) owner.sidebar.getLayoutData();
            rightData.widthHint = rightBounds.width;

            owner.splitContainer.layout();
        }
    }
}

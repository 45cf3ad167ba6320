/*
 * Listens to one column of a DetailsView table. A resize is clamped to a per-property minimum and
 * recorded in the owner's width map, and a move makes the owner read the column order again.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeListener extends ControlAdapter {
    private final TableColumn column;
    private final EProperty property;
    final DetailsView owner;

    ColumnResizeListener(DetailsView parent, TableColumn column, EProperty property) {
        this.owner = parent;
        this.column = column;
        this.property = property;
    }

    @Override // org.eclipse.swt.events.ControlAdapter, org.eclipse.swt.events.ControlListener
    public void controlResized(ControlEvent e) {
        int newWidth;
        if (!this.owner.table.isVisible()) {
            return;
        }
        // Columns listed as fixed-width are neither clamped nor recorded.
        if (this.owner.fixedWidthColumns.contains(this.property)) {
            return;
        }
        int width = this.column.getWidth();
        // Stored widths are ten times the pixel width, so a stored minimum of 500 means 50 pixels.
        Integer minWidth = ((Integer) this.owner.columnMinWidths.get(this.property)).intValue() / 10;
        if (width < minWidth.intValue()) {
            newWidth = minWidth.intValue();
            this.column.setWidth(newWidth);
        } else {
            newWidth = width;
        }
        // With that minimum, a column dragged to 30 pixels is reset to 50 and stored as 500. At 80
        // pixels it stays as it is and 800 is stored.
        int cmpWidth = newWidth * 10;
        this.owner.columnWidths.put(this.property, cmpWidth);
    }

    @Override // org.eclipse.swt.events.ControlAdapter, org.eclipse.swt.events.ControlListener
    public void controlMoved(ControlEvent e) {
        this.owner.readColumnOrder();
    }
}

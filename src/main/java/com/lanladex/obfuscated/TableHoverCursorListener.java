package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

/**
 * Changes the cursor to a hand cursor if the cursor is over the last column of the <code>table</code>.
 */
class TableHoverCursorListener implements MouseMoveListener {
	final Cursor handCursor;
	final TableView owner;

	TableHoverCursorListener(TableView owner) {
		this.owner = owner;
		handCursor = new Cursor(owner.table.getDisplay(), SWT.CURSOR_HAND);
	}

	public void mouseMove(MouseEvent e) {
		TableItem[] items = owner.table.getItems();
		// Tests only the last column's cell in each row; the cursor is reset after every
		// non-matching row and the loop stops at the first hit.
		for (int i = 0; i < items.length; i++) {
			Rectangle rect = items[i].getBounds(owner.table.getColumnCount() - 1);
			if (rect.contains(e.x, e.y)) {
				owner.table.setCursor(handCursor);
				break;
			}
			// With no rows the loop does not run, so the cursor keeps its previous state.
			owner.table.setCursor(null);
		}
	}
}

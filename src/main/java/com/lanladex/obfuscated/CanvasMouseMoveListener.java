/*
 * Handles mouse movement over an items pane in three modes. While a marquee drag is active it
 * extends the marquee and selects the items inside it. On the first move after a press it only
 * clears the pressed flag. Otherwise it shows a hand cursor over an item and the default cursor
 * elsewhere.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;

class CanvasMouseMoveListener implements MouseMoveListener {


	final ItemsPane canvas;

	CanvasMouseMoveListener(ItemsPane owner) {
		this.canvas = owner;
	}

	private Cursor lastCursor;


	@SuppressWarnings("deprecation")
	public void mouseMove(MouseEvent e) {
		Rectangle clip = this.canvas.getVisibleArea();
		// While a marquee drag is active, the items inside the marquee rectangle are hover-selected
		// before redrawing.
		if (this.canvas.marquee.isActive()) {
				this.canvas.marquee.extendTo(e.x, e.y);
				Rectangle rc = this.canvas.marquee.getBounds();
				this.canvas.itemView.selectInRectangle(rc, clip, true);
				this.canvas.redraw();
		} else if (this.canvas.pressed) {
				this.canvas.pressed = false; 
		} else {
			Cursor cursor = null;
			if (this.canvas.hasItemAt(e.x, e.y)) {
				cursor = this.canvas.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
			}
			// The cursor is compared with the last one set, so setCursor runs only when the cursor
			// changes; null restores the control's default cursor.
			if (cursor != this.lastCursor) {
				this.canvas.setCursor(cursor);
				this.lastCursor = cursor;
			}
		}
	}

}

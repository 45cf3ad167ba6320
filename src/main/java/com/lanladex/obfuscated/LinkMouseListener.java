/*
 * Mouse listener on the owner's table that treats a plain single left click on a row's link area
 * as a pending action on that row's "group" data. The link area is a rectangle stored on the item
 * under "link", relative to the name column's cell. Both handlers shift it by that cell's position
 * before hit-testing. mouseDown arms the listener on an unmodified press inside the area. mouseUp,
 * if still armed and inside, stores the group in pendingGroup and schedules doubleClickRunnable
 * after the double-click time.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

class LinkMouseListener extends MouseAdapter {
	boolean armed;
	TreeNode2 pendingGroup;
	private final Runnable doubleClickRunnable;
	final DetailsView owner;

	LinkMouseListener(final DetailsView owner) {
		this.armed = false;
		this.pendingGroup = null;
		this.doubleClickRunnable = new LinkDoubleClick(this);
		this.owner = owner;
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		if ((e.stateMask & SWT.MODIFIER_MASK) != 0) {
			this.armed = false;
			return;
		}
		final Point pt = new Point(e.x, e.y);
		final TableItem iItem = this.owner.table.getItem(pt);
		// A press below the last row finds no item and leaves armed and pendingGroup unchanged.
		if (iItem != null) {
			Rectangle boundsBound = null;
			boundsBound = (Rectangle) iItem.getData("link");
			if (boundsBound != null) {
				final int colIx = this.owner.columnIndexOf(EProperty.NAME);
				if (colIx != -1) {
					final Rectangle absoluteBounds = iItem.getBounds(colIx);
					// The stored rectangle is copied before shifting, so the one kept on the item
					// stays cell-relative. A link at (4, 2) in a cell at (120, 40) is tested as
					// starting at (124, 42).
					boundsBound = new Rectangle(boundsBound.x, boundsBound.y, boundsBound.width, boundsBound.height);
					final Rectangle rectangle = boundsBound;
					rectangle.x += absoluteBounds.x;
					final Rectangle rectangle2 = boundsBound;
					rectangle2.y += absoluteBounds.y;
				}
			}
			if ((boundsBound != null) && boundsBound.contains(pt)) {
				this.armed = true;
			} else {
				this.armed = false;
				this.pendingGroup = null;
			}
		}
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		if (this.armed && (e.button == 1) && (e.count == 1)) {
			final Point pt = new Point(e.x, e.y);
			final TableItem iItem = this.owner.table.getItem(pt);
			if (iItem != null) {
				Rectangle boundsBound = null;
				boundsBound = (Rectangle) iItem.getData("link");
				if (boundsBound != null) {
					final int colIx = this.owner.columnIndexOf(EProperty.NAME);
					if (colIx != -1) {
						final Rectangle absoluteBounds = iItem.getBounds(colIx);
						boundsBound = new Rectangle(boundsBound.x, boundsBound.y, boundsBound.width,
								boundsBound.height);
						final Rectangle rectangle = boundsBound;
						rectangle.x += absoluteBounds.x;
						final Rectangle rectangle2 = boundsBound;
						rectangle2.y += absoluteBounds.y;
					}
				}
				if ((boundsBound != null) && boundsBound.contains(pt)) {
					// The runnable is scheduled even when the item has no "group" data, so
					// pendingGroup may be null when it runs.
					this.pendingGroup = (TreeNode2) iItem.getData("group");
					this.owner.getDisplay().timerExec(this.owner.getDisplay().getDoubleClickTime(),
							this.doubleClickRunnable);
				}
			}
		} else {
			// A double click's second release has count 2 and clears pendingGroup here before the
			// timer fires.
			this.pendingGroup = null;
		}
		this.armed = false;
	}
}

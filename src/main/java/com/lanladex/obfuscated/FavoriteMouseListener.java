/*
 * Mouse listener on the owner's table that turns a plain single left click inside a row's favorite
 * column into a pending action on that row's "file" data. mouseDown arms the listener when an
 * unmodified press lands in that cell. mouseUp, if still armed and over such a cell, stores the
 * item in pendingFile and schedules doubleClickRunnable after the platform double-click time. The
 * armed flag is cleared after every release, so each click must be pressed and released in the
 * column.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

class FavoriteMouseListener extends MouseAdapter {
	boolean armed;
	ItemEventHandler pendingFile;
	private final Runnable doubleClickRunnable;
	final DetailsView owner;

	FavoriteMouseListener(final DetailsView owner) {
		this.armed = false;
		this.pendingFile = null;
		this.doubleClickRunnable = new LoginCheckRunnable(this);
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
		// A press below the last row finds no item and leaves armed and pendingFile as they were.
		if (iItem != null) {
			final int colIx = this.owner.columnIndexOf(EProperty.FAVORITE);
			if (colIx != -1) {
				final Rectangle bounds = iItem.getBounds(colIx);
				if (bounds.contains(pt)) {
					this.armed = true;
				} else {
					this.armed = false;
					this.pendingFile = null;
				}
			} else {
				this.armed = false;
				this.pendingFile = null;
			}
		}
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		if (this.armed && (e.button == 1) && (e.count == 1)) {
			final Point pt = new Point(e.x, e.y);
			final TableItem iItem = this.owner.table.getItem(pt);
			if (iItem != null) {
				final int colIx = this.owner.columnIndexOf(EProperty.FAVORITE);
				if (colIx != -1) {
					final Rectangle bounds = iItem.getBounds(colIx);
					if (bounds.contains(pt)) {
						this.pendingFile = (ItemEventHandler) iItem.getData("file");
						if (this.pendingFile != null) {
							this.owner.getDisplay().timerExec(this.owner.getDisplay().getDoubleClickTime(),
									this.doubleClickRunnable);
						}
					}
				}
			}
		} else {
			// The second click of a double click has count 2 and lands here, clearing pendingFile
			// before the scheduled runnable fires.
			this.pendingFile = null;
		}
		this.armed = false;
	}
}

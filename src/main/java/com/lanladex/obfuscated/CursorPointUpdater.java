/*
 * Runnable that passes the current screen cursor position, mapped into the owner table's
 * coordinates, to the owner's updateCursor, and does nothing once the owner is disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

class CursorPointUpdater implements Runnable {
	final DetailsView owner;
	private final Display display;

	CursorPointUpdater(final DetailsView owner, final Display display) {
		this.owner = owner;
		this.display = display;
	}

	@Override
	public void run() {
		if (!this.owner.isDisposed()) {
			final Point p = this.display.getCursorLocation();
			// A null source control makes map treat p as display coordinates.
			final Point tableRelative = this.display.map((Control) null, this.owner.table, p);
			this.owner.updateCursor(tableRelative);
		}
	}
}

/*
 * Passes the x and y of each mouse move straight to the owner's updateCursor, which keeps the
 * owner's cursor tracking current while the pointer moves.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

class MouseMoveHandler implements MouseMoveListener {
	final DetailsView owner;

	MouseMoveHandler(final DetailsView owner) {
		this.owner = owner;
	}

	@Override
	public void mouseMove(final MouseEvent e) {
		this.owner.updateCursor(new Point(e.x, e.y));
	}
}

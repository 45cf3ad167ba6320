package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;

/**
 * Shows a hand cursor while the mouse is over the user-info cell of the add-friend table, the
 * cell that ItemClickListener opens on a click.
 */
class HeaderTooltipListener implements MouseMoveListener {
	final Cursor handCursor;
	final AddFriendDialog owner;

	HeaderTooltipListener(AddFriendDialog owner) {
		this.owner = owner;
		handCursor = new Cursor(owner.userTable.getDisplay(), SWT.CURSOR_HAND);
	}

	public void mouseMove(MouseEvent e) {
		// The row is added after the listeners, so the table may still be empty.
		if (owner.userTable.getItemCount() > 0 && owner.userTable.getItems()[0].getBounds(5).contains(e.x, e.y)) {
			owner.userTable.setCursor(handCursor);
		} else {
			owner.userTable.setCursor(null);
		}
	}
}

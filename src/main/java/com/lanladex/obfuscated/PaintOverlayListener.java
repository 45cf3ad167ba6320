package com.lanladex.obfuscated;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

/**
 * Paints the layers of the items pane (items, marquee) for the part of the content now visible.
 */
class PaintOverlayListener implements PaintListener {
	final ItemsPane pane;

	PaintOverlayListener(ItemsPane pane) {
		this.pane = pane;
	}

	public void paintControl(PaintEvent e) {
		Point size = pane.getSize();
		pane.paneStack.paintAll(e.gc, size.x, size.y, pane.getVisibleArea());
	}
}

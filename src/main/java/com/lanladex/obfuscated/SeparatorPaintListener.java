package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the line that parts the ItemStatusPanel strip from the page area to its right.
 */
class SeparatorPaintListener implements PaintListener {

	final ItemStatusPanel owner;

	SeparatorPaintListener(ItemStatusPanel owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		Rectangle area = owner.panel.getClientArea();
		e.gc.setForeground(owner.panel.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		e.gc.drawLine(area.x + area.width - 1, area.y, area.x + area.width - 1, area.y + area.height);
	}
}

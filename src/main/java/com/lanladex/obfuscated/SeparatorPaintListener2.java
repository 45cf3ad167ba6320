package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the separator line under one cell of the ItemStatusPanel strip.
 */
class SeparatorPaintListener2 implements PaintListener {

	final SelectablePanel cell;

	SeparatorPaintListener2(SelectablePanel cell) {
		this.cell = cell;
	}

	public void paintControl(PaintEvent e) {
		Rectangle area = cell.getClientArea();
		e.gc.setForeground(cell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		e.gc.drawLine(area.x, area.y + area.height - 1, area.x + area.width, area.y + area.height - 1);
	}
}

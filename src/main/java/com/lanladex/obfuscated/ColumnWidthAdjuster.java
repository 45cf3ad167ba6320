/*
 * Resizes the tree's first column whenever the listened-to control is resized, so that column
 * takes the client width left after the tree's trim and vertical scroll bar are taken away.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ColumnWidthAdjuster extends ControlAdapter {
	final PerspectiveComposite owner;
	private final PerspectiveTree tableHolder;

	ColumnWidthAdjuster(PerspectiveComposite composite, PerspectiveTree tableHolder) {
		super();
		owner = composite;
		this.tableHolder = tableHolder;
	}
	
	@Override
	public void controlResized(ControlEvent event) {
		// resize only the column which displays the item names
		int w = tableHolder.getTree().getClientArea().width;

		int borderWidth = tableHolder.getTree().computeTrim(0, 0, 0, 0).width;
		int scrollbarWidth = tableHolder.getTree().getVerticalBar().getSize().x;
		// computeTrim on a zero-sized area gives only the trim; a 400-pixel client area with 4
		// pixels of trim and a 17-pixel bar leaves 379.
		w -= (borderWidth + scrollbarWidth);
		tableHolder.getTree().getColumn(0).setWidth(w);
	}
}

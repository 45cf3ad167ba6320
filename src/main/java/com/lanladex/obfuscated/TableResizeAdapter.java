package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Resizes the table and its columns when the parent area changes its size.
 */
class TableResizeAdapter extends ControlAdapter {
	final DetailsView detailsView;

	TableResizeAdapter(DetailsView detailsView) {
		super();
		this.detailsView = detailsView;
	}

	@Override
	public void controlResized(ControlEvent event) {
		Rectangle area = detailsView.table.getParent().getClientArea();
		// The available width is computed before the table is resized, so the distribution uses
		// the pre-resize measurement.
		int availableSpace = detailsView.computeAvailableWidth();
		Point oldSize = detailsView.table.getSize();

		// nothing to do when the width did not change
		if (oldSize.x == area.width) {
			return;
		}
		detailsView.distributeWidth(availableSpace);

		// Order matters: shrinking applies column widths before the table size, growing does the
		// reverse, so columns never exceed the table width mid-resize.
		if (oldSize.x > area.width) {
			// table is getting smaller so make the columns
			// smaller first and then resize the table to
			// match the client area width
			detailsView.applyColumnWidths();
			detailsView.table.setSize(area.width, area.height);
		} else {
			// table is getting bigger so make the table
			// bigger first and then make the columns wider
			// to match the client area width
			detailsView.table.setSize(area.width, area.height);
			detailsView.applyColumnWidths();
		}
	}
}

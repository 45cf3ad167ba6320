/*
 * On each resize of the parent, sets the downloads table's name column so all columns together
 * fill the client area minus the table borders and, when rows overflow, minus the vertical
 * scrollbar.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

class TableResizeListener extends ControlAdapter {
	final DownloadsPane owner;
	private final Composite parent;

	TableResizeListener(DownloadsPane DownloadsPane, Composite parent) {
		this.owner = DownloadsPane;
		this.parent = parent;
	}

	@Override
	public void controlResized(ControlEvent e) {
		Rectangle area = parent.getClientArea();
		Point preferredSize = owner.table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int width = area.width - 2 * owner.table.getBorderWidth();
		if (preferredSize.y > area.height + owner.table.getHeaderHeight()) {
			// Subtract the scrollbar width from the total column width
			// if a vertical scrollbar will be required
			Point vBarSize = owner.table.getVerticalBar().getSize();
			width -= vBarSize.x;
		}
		TableColumn[] columns = owner.table.getColumns();
		int otherCols = 0;
		for (TableColumn column : columns) {
			otherCols += column.getWidth();
		}
		TableColumn nameCol = owner.table.getColumn(owner.downloadsModel.getColumns().indexOf(TransferItemFacade.nameColumn));
		// The name column takes whatever the other columns leave: width 500, all columns 420 with
		// the name column at 100, gives 500 - 420 + 100 = 180; the result can be negative when the
		// other columns alone exceed the width.
		int newNameColWidth = width - otherCols + nameCol.getWidth();
		nameCol.setWidth(newNameColWidth);
	}

}

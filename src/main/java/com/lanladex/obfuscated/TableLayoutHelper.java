/*
 * Hit-tests a point on the sync overview table. It finds the row under the point and, if that row
 * holds a sync item, returns the item paired with the property of the column that was hit. Columns
 * are checked in the order name, local folder, size, status. It returns null when the table is
 * disposed, no row or item is there, or the point lies in another column.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class TableLayoutHelper extends AbstractPropertyCell {

	final SyncOverviewTable overview;

	TableLayoutHelper(SyncOverviewTable syncoverviewtable, Control control) {
		super(control);
		this.overview = syncoverviewtable;
	}

	@Override
	public Pair createOverlayItem(int _x, int _y) {
		// SWT widgets throw once disposed, so the table is checked before any other access.
		if (overview.table.isDisposed()) {
			return null;
		}
		TableItem item = overview.table.getItem(new Point(_x, _y));
		if (item != null) {
			// Row data is cast to SyncItemData, so every row must hold one.
			SyncItem s = ((SyncItemData) item.getData()).getSyncItem();
			if (s != null) {
				if (item.getBounds(ESyncOverviewColumn.NAME.getIndex()).contains(_x, _y))
					return new Pair(s, EProperty.NAME);
				if (item.getBounds(ESyncOverviewColumn.LOCAL_FOLDER.getIndex()).contains(_x, _y))
					return new Pair(s, EProperty.LOCAL_FOLDER);
				if (item.getBounds(ESyncOverviewColumn.SIZE.getIndex()).contains(_x, _y))
					return new Pair(s, EProperty.SIZE);
				if (item.getBounds(ESyncOverviewColumn.STATUS.getIndex()).contains(_x, _y))
					return new Pair(s, EProperty.STATUS);
			}
		}
		return null;
	}
}

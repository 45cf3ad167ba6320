package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

// The hover overlay of DetailsView's table: resolves a point to the file of its row and the property of the column under it.
class FileTableHitTester extends PropertyPanelBuilder {
	final DetailsView owner;
	private final Table table;

	FileTableHitTester(final DetailsView owner, final Table table) {
		super(table);
		this.owner = owner;
		this.table = table;
	}

	/**
	 * Null for a disposed table, an empty spot, a group row (it has no file) or a point outside
	 * every column.
	 */
	@Override
	public Pair createOverlayItem(final int x, final int y) {
		if (table.isDisposed()) {
			return null;
		}
		final Point point = new Point(x, y);
		final TableItem tableItem = table.getItem(point);
		if (tableItem == null || tableItem.getData("file") == null) {
			return null;
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (tableItem.getBounds(i).contains(point)) {
				final EProperty property = owner.propertyAt(i);
				return property == null ? null : new Pair(tableItem.getData("file"), property);
			}
		}
		return null;
	}
}

/*
 * Maps a point in the downloads table to an overlay item, the row's item node paired with the NAME
 * property. It returns null when the table is disposed, no row is hit, the row's data is not a
 * transfer item, the item has no node, or the point lies outside the first column's cell.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class TableHitTester extends PropertyPanelBuilder {
	final DownloadsPane owner;

	TableHitTester(final DownloadsPane owner, final Control c) {
		super(c);
		this.owner = owner;
	}

	@Override
	public Pair createOverlayItem(final int x, final int y) {
		if (owner.table.isDisposed()) {
			return null;
		}
		TableItem tableItem = owner.table.getItem(new Point(x, y));
		if (tableItem == null) {
			return null;
		}
		Object o = tableItem.getData();
		if (!(o instanceof AbstractTransferItem)) {
			return null;
		}
		AbstractTransferItem transferItem = (AbstractTransferItem)o;
		ItemEventHandler itemNode = transferItem.getItemNode();
		if (itemNode == null || !tableItem.getBounds(0).contains(x, y)) {
			return null;
		}
		return new Pair(itemNode, EProperty.NAME);
	}
}

/*
 * Chooses which context menu the details table shows for a menu request, depending on whether the
 * pointer is over the column header. On a header hit it rebuilds headerMenu from scratch. It adds
 * one check item per allowed property, sorted by PropertyOrderComparator and ticked when the
 * property is in the owner's columnOrder, then a separator and a reset item. Item clicks go to
 * ColumnToggleListener and the reset to ColumnRefreshListener; both receive this listener and
 * reach the DetailsView state through owner.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ColumnHeaderMenuListener implements Listener {
	final DetailsView owner;
	private final Menu headerMenu;
	private final Menu tableMenu;

	ColumnHeaderMenuListener(DetailsView owner, Menu headerMenu, Menu tableMenu) {
		this.owner = owner;
		this.headerMenu = headerMenu;
		this.tableMenu = tableMenu;
	}

	public void handleEvent(Event e) {
		// Event coordinates are in display space; mapping from null converts them into table
		// coordinates so they can be compared with the client area.
		Point pt = owner.table.getDisplay().map(null, owner.table, new Point(e.x,
				e.y));
		Rectangle clientArea = owner.table.getClientArea();
		// A header hit means the mapped y lies in the half-open band from clientArea.y up to
		// clientArea.y plus the header height; with y 0 and height 20, rows 0 to 19 hit.
		boolean header = clientArea.y <= pt.y
				&& pt.y < (clientArea.y + owner.table.getHeaderHeight());

		// With AppFlags.verbose set, a header hit gets no menu at all instead of the column menu;
		// off the header the table menu is used either way.
		if (!header || AppFlags.verbose) {
			if (header) {
				owner.table.setMenu(null);
			} else {
				owner.table.setMenu(tableMenu);
			}
		} else {

			// Items from the previous build are disposed first, otherwise each request would
			// append another full set.
			for (MenuItem item : headerMenu.getItems()) {
				item.dispose();
			}

			List list = new ArrayList(owner.allowedProperties);
			Collections.sort(list, new PropertyOrderComparator(this));

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				EProperty property = (EProperty) iterator.next();
				MenuItem item = new MenuItem(headerMenu, SWT.CHECK);
				// Each allowed property needs an entry in columnDefinitions, because the result is
				// dereferenced without a null check.
				TableColumnDefinition columnDefinition = (TableColumnDefinition) owner.columnDefinitions.get(property);
				item.setText(columnDefinition.getDisplayName());
				item.setSelection(owner.columnOrder.contains(property));
				item.addListener(SWT.Selection, new ColumnToggleListener(this, item, property));
			}

			new MenuItem(headerMenu, SWT.SEPARATOR);
			MenuItem reset = new MenuItem(headerMenu, SWT.PUSH);
			reset.setText(LocalizedMessages.getString("DetailsView.ResetColumns"));
			reset.addListener(SWT.Selection, new ColumnRefreshListener(this));

			owner.table.setMenu(headerMenu);
		}
	}
}

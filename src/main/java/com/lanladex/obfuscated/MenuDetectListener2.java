package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Offers the column menu of the sync overview table on its header; the rows have no menu.
 */
class MenuDetectListener2 implements Listener {
	final SyncOverviewTable owner;
	private final Menu menu;

	MenuDetectListener2(SyncOverviewTable owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	public void handleEvent(Event e) {
		// The event comes in display coordinates; the header band is tested in table coordinates.
		Point pt = owner.table.getDisplay().map(null, owner.table, new Point(e.x, e.y));
		Rectangle clientArea = owner.table.getClientArea();
		boolean header = clientArea.y <= pt.y && pt.y < (clientArea.y + owner.table.getHeaderHeight());
		owner.table.setMenu(header ? menu : null);
	}
}

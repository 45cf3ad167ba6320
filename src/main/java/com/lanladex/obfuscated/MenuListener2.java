/*
 * On each event, replaces the panel's link table menu with a fresh one from createLinkMenu.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuListener2 implements Listener {
	final SharePermissionsPanel owner;

	MenuListener2(SharePermissionsPanel panel) {
		owner = panel;
	}

	public void handleEvent(Event event) {
		owner.linkTable.setMenu(owner.createLinkMenu());
	}
}

/*
 * Forwards each widget selection event to the held FindFriendsPanel, which then runs its search;
 * the event itself is ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener6 extends SelectionAdapter {
	
	final FindFriendsPanel target;

	ActionSelectionListener6(FindFriendsPanel findFriendsPanel) {
		target = findFriendsPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.target.performSearch();
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The sync overview's show-log button: opens the log of the selected synchronization folder.
 */
class ButtonSelectionListener2 extends SelectionAdapter {
	final SyncOverviewPane page;

	ButtonSelectionListener2(SyncOverviewPane page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.showSyncLog();
	}
}

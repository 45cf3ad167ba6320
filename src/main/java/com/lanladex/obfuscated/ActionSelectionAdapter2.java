// Add-synchronization button of SyncOverviewPane: runs FileSynchronizationAction, as BrowserView's add-backup button runs AddBackupFolderAction (RunTaskSelectionListener).
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter2 extends SelectionAdapter {

	final SyncOverviewPane page;

	ActionSelectionAdapter2(SyncOverviewPane page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		FileSynchronizationAction action = new FileSynchronizationAction();
		action.initFacade(page.selectedItem, null);
		action.execute();
	}
}

// Show-in-finder button of SyncOverviewPane: opens the local folder of the selected sync folder.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemSelectionAdapter extends SelectionAdapter {
	final SyncOverviewPane pane;

	ItemSelectionAdapter(SyncOverviewPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FolderEntry node = pane.getNodeSelection();
		// Entries made without a local folder have no path; the click does nothing then.
		if (node != null && node.getElement().getFilePath() != null) {
			FacadeApplication.getService(IconCache.class).loadImage(pane.getDisplay(), node.getElement().getFilePath());
		}
	}
}

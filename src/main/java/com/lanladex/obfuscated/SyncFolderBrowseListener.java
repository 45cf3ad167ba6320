// Select-path button of SyncFolderDialog: lets the user browse for the local folder.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncFolderBrowseListener extends SelectionAdapter {
	final SyncFolderDialog owner;

	SyncFolderBrowseListener(SyncFolderDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.browseForFolder();
	}
}

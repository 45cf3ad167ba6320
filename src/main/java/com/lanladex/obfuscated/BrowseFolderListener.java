// Select-path button of LanladexFolderDialogPane: lets the user browse for the local folder.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseFolderListener extends SelectionAdapter {
	final LanladexFolderDialogPane owner;

	BrowseFolderListener(LanladexFolderDialogPane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.browseForFolder();
	}
}

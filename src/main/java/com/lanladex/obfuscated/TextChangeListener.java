/*
 * Copies the folder name text into the dialog's SyncFolderModel on every edit.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener implements ModifyListener {
	final SyncFolderDialog controllerHost;

	TextChangeListener(SyncFolderDialog group) {
		this.controllerHost = group;
	}

	/**
	 * The cast throws ClassCastException if the dialog's controller is not a SyncFolderModel.
	 */
	public void modifyText(ModifyEvent e) {
		((SyncFolderModel) controllerHost.getController())
				.setAlternativeName(controllerHost.nameText.getText());
	}
}

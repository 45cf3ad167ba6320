/*
 * Copies the create-folder checkbox state into the facade's nest-in-folder setting and enables the
 * folder path text only while the box is checked.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selections on {@link LanladexFolderDialogPane#createFolderButton} 
 */
class SelectionToggleListener2 extends SelectionAdapter {

	SelectionToggleListener2(final LanladexFolderDialogPane _this) {
		ownerPanel = _this;
	}

	
	final LanladexFolderDialogPane ownerPanel;
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		((SynchronizeFolderFacade)ownerPanel.getController()).setNestInFolder(ownerPanel.createFolderButton.getSelection());
		// Reads the button selection again, so both updates reflect the same current state.
		ownerPanel.folderPathText.setEnabled(ownerPanel.createFolderButton.getSelection());
	}
}

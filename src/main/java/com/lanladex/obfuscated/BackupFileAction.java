/*
 * Menu action that opens a backup properties dialog for the sync entry of the focused item. It is
 * shown and enabled only while that item is an available, synchronized ShareableItem whose sync
 * entry exists and is not trashed.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class BackupFileAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext ctx) {
		return super.initWithName(facade, ActionFactory2.FILE_BACKUP_PROPERTIES, ctx);
	}
	
	@Override
	protected void performAction(Selection selection, int index) throws ItemEmptyException {
		// The cast assumes the focus is a ShareableItem, which checkEnabled requires; a null sync
		// entry shows nothing.
		SyncItem item = ((ShareableItem) selection.getFocusElement()).getSyncEntry();
		if (item != null) {
			BackupPropertiesDialog dialog = new BackupPropertiesDialog(item);
			getNotifier().showBackupProperties(getShell(), dialog);
		}
	}

	@Override
	protected boolean checkVisible() {
		return checkEnabled();
	}
	
	@Override
	protected boolean checkEnabled() {
		try {
			AbstractItem element = getSelection().getFocusElement();
			if (!(element instanceof ShareableItem) || !element.isAvailable()) {
				return false;
			}
			ShareableItem smi = (ShareableItem) element;
			if (!smi.isSynchronized()) {
				return false;
			}
			SyncItem sii = smi.getSyncEntry();
			return sii != null && !sii.isTrashed();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

}

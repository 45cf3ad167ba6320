/*
 * Menu action that aborts downloads by marking every item of the selection offline, offered only
 * while a selected item is online.
 */
package com.lanladex.obfuscated;

public class AbortDownloadAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow context, ActionContext args) {
		return super.initWithName(context, ActionFactory2.FILE_ABORT_DOWNLOAD, args);
	}
	
	@Override
	protected boolean checkVisible() {
		// Shown only when at least one selected item is online.
		for (ViewFileItem item : getSelection().getItems()) {
			if(item.isOnline()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void performAction(Selection selection, int detail) {
		// Works on the passed selection rather than getSelection(), and marks every item,
		// including ones already offline.
		for (ViewFileItem item : selection.getItems()) {
			item.markOffline();
		}
	}

}

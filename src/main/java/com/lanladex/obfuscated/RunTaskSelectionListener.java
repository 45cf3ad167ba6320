/*
 * Each selection creates a new AddBackupFolderAction, initializes it with the browser's main
 * window and a null second argument, and runs it at once.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunTaskSelectionListener extends SelectionAdapter {
	
	final BrowserView browser;

	RunTaskSelectionListener(BrowserView browserView) {
		browser = browserView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		AddBackupFolderAction action = new AddBackupFolderAction();
		action.initFacade(browser.mainWindow, null);
		action.execute();
	}

}

/*
 * Menu action that gets or creates the SyncManager for the main window; it is enabled only while
 * the search engine reports a login.
 */
package com.lanladex.obfuscated;

public class UploadsViewAction extends MenuAction {

	public MenuAction initFacade(MainWindow facade, ActionContext mainWindowContext) {
		return super.initWithName(facade, ActionFactory2.VIEW_UPLOADS, mainWindowContext);
	}

	protected void performAction(Selection selection, int style) {
		SyncManager.getOrCreate(getMainFacade());
	}

	protected boolean checkEnabled() {
		return ClientSession2.getSearchEngine().isLoggedIn();
	}

}

package com.lanladex.obfuscated;

/**
 * The actions of a browser view (BrowserFacade.getActions), made for the main window the view
 * belongs to.
 */
public class StorageVisibility {

	private final MainWindow mainFacade;

	public StorageVisibility(MainWindow mainFacade) {
		this.mainFacade = mainFacade;
	}

	public MainWindow getMainFacade() {
		return mainFacade;
	}
}

// Base of the header models of the browser window (LocalSearchHeaderFacade, shown by SummaryPanel3); holds the main window as BrowserTask does.
package com.lanladex.obfuscated;

public abstract class HeaderFacade extends DefaultItemHandler {

	private MainWindow browserFacade;

	public HeaderFacade(MainWindow browserFacade) {
		this.browserFacade = browserFacade;
	}

	public MainWindow getMainWindow() {
		return browserFacade;
	}

	/**
	 * Attaches the panel that shows this header.
	 */
	public void addListener(ControlHolder view) {
		setListener(view);
	}

	public abstract String getTitle();
}

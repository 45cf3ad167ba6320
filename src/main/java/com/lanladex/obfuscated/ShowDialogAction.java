/*
 * A Runnable that opens the download window for the main facade obtained from the facade it was
 * given.
 */
package com.lanladex.obfuscated;

class ShowDialogAction implements Runnable {
	final AbstractMainFacade mainFacade;

	ShowDialogAction(AbstractMainFacade mainFacade) {
		this.mainFacade = mainFacade;
	}

	public void run() {
		DownloadWindowFacade.show(this.mainFacade.getMainFacade());
	}
}

package com.lanladex.obfuscated;

class ShowDialogAction implements Runnable {
	final AbstractMainFacade mainFacade;

	ShowDialogAction(AbstractMainFacade mainFacade2) {
		this.mainFacade = mainFacade2;
	}

	/**
	 * Runs the UI refresh for the main facade this action was created with.
	 */
	public void run() {
		DownloadWindowFacade.show(this.mainFacade.getMainFacade());
	}
}

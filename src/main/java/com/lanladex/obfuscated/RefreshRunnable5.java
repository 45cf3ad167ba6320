/*
 * Refreshes the main window's element view when run, doing nothing if that field is null at the
 * time.
 */
package com.lanladex.obfuscated;

class RefreshRunnable5 implements Runnable {
	final MainWindow host;

	RefreshRunnable5(MainWindow host) {
		this.host = host;
	}

	public void run() {
		BrowserFacade view = host.elementView;
		if (view != null) {
			view.refresh();
		}
	}
}

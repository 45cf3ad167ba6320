/*
 * Given a window, opens the expired-storage view on that window's shell through the application's
 * main window, using the facade supplied at construction.
 */
package com.lanladex.obfuscated;

class ShellOpener implements ResultProcessor {

	final FacadeApplication application;
	private final ExpiredStorageFacade storageInfo;

	ShellOpener(FacadeApplication owner, ExpiredStorageFacade facade) {
		application = owner;
		storageInfo = facade;
	}

	@Override
	public void process(ViewController2 window) {
		application.mainWindow.showExpiredStorage(window.getControl()
				.getShell(), storageInfo);
	}
}

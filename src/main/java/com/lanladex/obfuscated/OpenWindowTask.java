/*
 * Opens an updater dialog for the given page model on the owner's display each time it is run.
 */
package com.lanladex.obfuscated;

class OpenWindowTask implements Runnable {

	public void run() {
		UpdaterDialog dialog = 
			new UpdaterDialog(this.owner.display,
			        this.model); 
		dialog.open();

	}

	OpenWindowTask(DisplayUpdater	 owner, UpdaterPage model) {
		this.owner = owner;
		this.model = model;
	}

	private final UpdaterPage model;

	final DisplayUpdater owner;
}

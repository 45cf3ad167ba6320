/*
 * Schedules the facade's pendingRefresh on the display timer with a delay of 10.
 */
package com.lanladex.obfuscated;

class DeferredTimerTask implements Runnable {

	final BrowserFacade task;

	DeferredTimerTask(BrowserFacade task) {
		this.task = task;
	}

	public void run() {
		FacadeApplication.getDisplay().timerExec(10, task.pendingRefresh);
	}
}

package com.lanladex.obfuscated;

/**
 * Closes the window of a view that is shutting down, on the widget thread.
 */
class ResetStateTask implements Runnable {
	final BaseView view;

	ResetStateTask(BaseView view) {
		this.view = view;
	}

	public void run() {
		ControlHolder pv = view.getListener();
		if ((pv != null) && (!pv.isDisposed())) {
			pv.getControl().getShell().close();
		}
	}
}

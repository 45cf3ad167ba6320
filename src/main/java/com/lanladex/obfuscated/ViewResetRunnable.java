package com.lanladex.obfuscated;

class ViewResetRunnable implements Runnable {
	final BaseView view;

	ViewResetRunnable(BaseView baseView) {
		this.view = baseView;
	}

	/**
	 * The pending flag is cleared before the refresh runs, so a refresh that schedules new work is
	 * not treated as already pending.
	 */
	public void run() {
		view.refreshScheduled = false;
		view.fireChanged();
	}
}

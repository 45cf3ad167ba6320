package com.lanladex.obfuscated;

class ViewResetRunnable implements Runnable {
	final BaseView view;

	ViewResetRunnable(BaseView baseView) {
		this.view = baseView;
	}

	/**
	 * Both pending flags are cleared before refresh runs, so a refresh that schedules new work is
	 * not treated as already pending.
	 */
	public void run() {
		view.refreshPending = false;
		view.layoutPending = false;
		view.refresh();
	}
}

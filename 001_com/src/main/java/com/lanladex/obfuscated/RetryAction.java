package com.lanladex.obfuscated;

class RetryAction implements Runnable {

	final LoginFacade owner;

	RetryAction(LoginFacade controller) {
		this.owner = controller;
	}

	/**
	 * Rebuilds the login view in this order: dispose3, then deactivate, then activate.
	 */
	public void run() {
		((ViewLifecycle)owner.getView()).dispose3();
		((ViewLifecycle)owner.getView()).deactivate();
		((ViewLifecycle)owner.getView()).activate();
	}

}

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
		((ViewLifecycle)owner.getListener()).dispose3();
		((ViewLifecycle)owner.getListener()).deactivate();
		((ViewLifecycle)owner.getListener()).activate();
	}

}

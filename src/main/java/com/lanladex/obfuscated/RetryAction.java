package com.lanladex.obfuscated;

class RetryAction implements Runnable {

	final LoginFacade owner;

	RetryAction(LoginFacade controller) {
		this.owner = controller;
	}

	/**
	 * Rebuilds the login view in this order: refreshContent, then deactivate, then activate.
	 */
	public void run() {
		((ViewLifecycle)owner.getListener()).refreshContent();
		((ViewLifecycle)owner.getListener()).deactivate();
		((ViewLifecycle)owner.getListener()).activate();
	}

}

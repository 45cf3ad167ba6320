package com.lanladex.obfuscated;

/**
 * The startup task.
 */
class StartupTask implements Runnable {

	/**
	 * The owner.
	 */
	final LoginFacade owner;

	/**
	 * Initializes a new instance.
	 * 
	 * @param owner		The owner.
	 */
	StartupTask(LoginFacade owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.contentPage.setLogo(new ImageLoader3("logo/lanladex_48.png"));
		owner.showError();

		// Without a default name, release the current view.
		if(owner.loginService.getDefaultName() == null) {
			Lifecycle2 reference = (Lifecycle2) owner.getListener();

			if(reference != null) {
				reference.release();
			}
		}

		// With automatic login enabled, continue asynchronously on the widget thread.
		if (owner.isAutoLogin()) {
			// Runs on the widget thread; with no current view a null control is passed.
			FacadeApplication.asyncExecWidget(owner.getListener() == null ? null : ((ViewLifecycle)owner.getListener()).getControl(), new TaskRunnable(this));
		}
	}
}

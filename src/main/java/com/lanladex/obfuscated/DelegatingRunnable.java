package com.lanladex.obfuscated;

/**
 * Runnable that runs the update of the given service.
 *
 */
class DelegatingRunnable implements Runnable
{
	/** The service to run. */
	final SyncTask2 service;

	/**
	 * Sets the service.
	 * @param service
	 */
	DelegatingRunnable(SyncTask2 service)
	{
		// Only passes run to runUpdate of the given service, so the update can be handed to a
		// thread or executor.
		this.service = service;
	}

	/**
	 * Runs the service.
	 */
	public void run()
	{
		service.checkForChanges();
	}
}

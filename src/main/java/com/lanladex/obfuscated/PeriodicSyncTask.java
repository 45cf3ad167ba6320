/*
 * Fetches the list of uploads for a target and machine, then schedules itself again with the same
 * fixed delay, so each run queues the next one.
 */
package com.lanladex.obfuscated;

class PeriodicSyncTask implements
		Runnable {
	final UploadManager manager;
	private final ListTarget target;
	private final MachineDescriptor settings;

	PeriodicSyncTask(final UploadManager uploadManager, final ListTarget target,
			final MachineDescriptor settings) {
		this.manager = uploadManager;
		this.target = target;
		this.settings = settings;
	}

	public void run() {
		this.manager.fetchListUploads(this.target, null, 0, this.settings,
				false);
		TaskScheduler.instance.scheduleTask(43200000L, this);
	}
}

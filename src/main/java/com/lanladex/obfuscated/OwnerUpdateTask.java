package com.lanladex.obfuscated;

class OwnerUpdateTask implements Runnable {
    final VersionFormatter owner;
    
	OwnerUpdateTask(VersionFormatter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// Clears the pending task and checks the schedule again, starting a due run, only if the
		// owner's pending task still refers to this run. An older task that was replaced does
		// nothing.
		synchronized(this.owner) {
			if(this.owner.scheduledTask != null && this.owner.scheduledTask.matches(this)) {
				this.owner.scheduledTask = null;
				this.owner.scheduleBackup(false);
			}
		}
	}
}

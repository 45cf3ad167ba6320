package com.lanladex.obfuscated;

class OwnerUpdateTask implements Runnable {
    final VersionFormatter owner;
    
	OwnerUpdateTask(VersionFormatter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// Clears the scheduled flag only if the owner's pending task still refers to this run. An
		// older task that was replaced does nothing.
		synchronized(this.owner) {
			if(this.owner.scheduledTask != null && this.owner.scheduledTask.matches(this)) {
				this.owner.scheduledTask = null;
				this.owner.setScheduled(false);
			}
		}
	}
}

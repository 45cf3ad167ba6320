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
			if(this.owner.pendingTask != null && this.owner.pendingTask.refersTo(this)) {
				this.owner.pendingTask = null;
				this.owner.setScheduled(false);
			}
		}
	}
}

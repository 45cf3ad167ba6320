package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * A {@link Runnable} that notifies listeners of a progress on the backup-state
 *
 */
class BackupProgressNotifier implements Runnable {

	/**
	 * Forwards the event to {@link FileSyncTask#getTaskConfig()}
	 */
	public void run() {
		// Fires with a null payload; listeners must not rely on event data.
		this.owner.getTaskConfig().fireEvent(EEventType.BACKUP_PROGRESS_CHANGED, null);
	}

	BackupProgressNotifier(final FileSyncTask owner) {
		this.owner = owner;
	}
	
	
	final FileSyncTask owner;

}

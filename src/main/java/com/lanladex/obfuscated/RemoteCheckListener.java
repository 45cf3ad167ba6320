/*
 * Listener bound to one local file. On construction it registers the file's hash and size, and it
 * then reacts to the key status entries it receives. A null result clears the file's flag with
 * setFlagged(false, true). A non-empty array is dispatched to the upload manager under
 * "CheckNeededDispatcher". An empty array changes nothing. Connection errors are ignored and
 * serialization errors are logged.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemoteCheckListener implements UploadReminderReceiver {

	private static final Logger log = LoggerFactory.getLogger(RemoteCheckListener.class);

	private final LocalFile2 target;

	/**
	 * Block stores (large content) register with the fragment list service and other files with
	 * the content server; the hash and size identify the file.
	 */
	public RemoteCheckListener(LocalFile2 lf) {
		target = lf;
		if (lf instanceof BlockStore2) {
			AppContext.getSettings().getStartupTasks().storeKey(this, lf.getHash(), lf.getSize());
		} else {
			AppContext.getSettings().getBackgroundQueue().notifyKeyAt(this, lf.getHash(), lf.getSize());
		}
	}

	public void onConnectionError(ConnectionException e) {}

	public void onSerializableError(SerializableException e) {
		log.error(e.getMessage(), e);
	}

	public void setReminders(final KeyStatusEntry[] entries) {
		try {
			if (false) throw new AbortedException();
			if (entries == null) {
				target.setFlagged(false, true);
			} else if (entries.length > 0) {
				AppContext.getSettings().getUploadManager().dispatch(
					"CheckNeededDispatcher", false, entries);
			}
		} catch (AbortedException ex) {
		}
	}

	public void save() {
		target.save();
	}
}

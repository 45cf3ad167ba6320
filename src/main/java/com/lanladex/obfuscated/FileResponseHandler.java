package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Receives the records loaded for one subscription and hands them to the LoadTracker under the
 * subscription's owner key.
 */
class FileResponseHandler implements FileArrayReceiver {
	final LoadTracker owner;
	private final Subscription2 accessor;

	FileResponseHandler(LoadTracker owner, Subscription2 accessor) {
		this.owner = owner;
		this.accessor = accessor;
	}

	/**
	 * Every reply, with records or without, counts as a finished load.
	 */
	public void onFilesAdded(DataRecord2[] records) {
		if (records.length > 0) {
			owner.putResult(accessor.getOwner(), records);
		}
		owner.decrementPending();
	}

	public void onConnectionError(ConnectionException e) {
		owner.onConnectionError(e);
	}

	public void onSerializableError(SerializableException e) {
		owner.onSerializationError(e);
	}
}

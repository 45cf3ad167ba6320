package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class LoggingErrorCallback implements Releasable {

	/**
	 * Completion and connection errors are ignored; only serializable errors are logged.
	 */
	public void release() {}

	public void onConnectionError(ConnectionException arg0) {}
	
	public void onSerializableError(SerializableException arg0) {
		UploadJob.log.error(arg0.toString(), arg0);
	}
}

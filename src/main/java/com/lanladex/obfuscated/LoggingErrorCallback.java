/*
 * Ignores release and connection errors. Serializable errors are logged through UploadJob's logger
 * with the exception attached.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class LoggingErrorCallback implements Releasable {

	public void release() {}

	public void onConnectionError(ConnectionException e) {}
	
	public void onSerializableError(SerializableException e) {
		UploadJob.log.error(e.toString(), e);
	}
}

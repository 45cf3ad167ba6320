package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Forwards the content server's answer, or either error kind, to the runner, tagged with the
 * content it belongs to.
 */
class ConnectionCallbackAdapter implements ConnectionCallback {

	final OneChunkContent target;

	private final MultiTaskRunner session;

	ConnectionCallbackAdapter(OneChunkContent content, MultiTaskRunner runner) {
		target = content;
		session = runner;
	}

	public void setOn(boolean enabled) {
		session.onTaskDone(target, enabled);
	}

	public void onConnectionError(ConnectionException exception) {
		session.onTaskError(target, exception);
	}

	public void onSerializableError(SerializableException exception) {
		session.onTaskError(target, exception);
	}
}

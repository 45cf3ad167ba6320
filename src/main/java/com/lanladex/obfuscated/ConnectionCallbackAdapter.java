package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Forwards the content server's answer, or either error kind, to the runner, tagged with the
 * content it belongs to.
 */
class ConnectionCallbackAdapter implements ConnectionCallback {

	final OneChunkContent target;

	private final MultiTaskRunner runner;

	ConnectionCallbackAdapter(OneChunkContent content, MultiTaskRunner runner) {
		target = content;
		this.runner = runner;
	}

	public void setOn(boolean enabled) {
		runner.onTaskDone(target, enabled);
	}

	public void onConnectionError(ConnectionException exception) {
		runner.onTaskError(target, exception);
	}

	public void onSerializableError(SerializableException exception) {
		runner.onTaskError(target, exception);
	}
}

/*
 * Sends the outcome of one sent message back to a MultiTaskRunner. A boolean result goes to
 * onTaskDone, and either kind of failure goes to onTaskError. Each call is tagged with the message
 * the adapter was created for.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ResultCallbackAdapter implements BooleanValueReceiver {

	final HeaderedMessage target;

	private final MultiTaskRunner taskRunner;

	ResultCallbackAdapter(HeaderedMessage message, MultiTaskRunner runner) {
		target = message;
		taskRunner = runner;
	}

	@Override
	public void setValue(boolean result) {
		taskRunner.onTaskDone(target, result);
	}

	@Override
	public void onConnectionError(ConnectionException exception) {
		taskRunner.onTaskError(target, exception);
	}

	@Override
	public void onSerializableError(SerializableException exception) {
		taskRunner.onTaskError(target, exception);
	}

}

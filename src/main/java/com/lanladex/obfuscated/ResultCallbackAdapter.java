package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Forwards a boolean result or either error kind to the runner, tagged with the message it belongs
 * to.
 */
class ResultCallbackAdapter implements BooleanValueReceiver {

	final HeaderedMessage target;

	private final MultiTaskRunner session;

	ResultCallbackAdapter(HeaderedMessage message, MultiTaskRunner runner) {
		target = message;
		session = runner;
	}

	@Override
	public void setValue(boolean result) {
		session.onTaskDone(target, result);
	}

	@Override
	public void onConnectionError(ConnectionException exception) {
		session.onTaskError(target, exception);
	}

	@Override
	public void onSerializableError(SerializableException exception) {
		session.onTaskError(target, exception);
	}

}

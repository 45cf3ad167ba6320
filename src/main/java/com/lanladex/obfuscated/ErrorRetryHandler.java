/*
 * Answers every reported error, whatever the exception, by starting a ShutdownThread given this
 * handler, which also holds the owner.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

class ErrorRetryHandler implements ErrorCallback {
	final ErrorHandlerOwner owner;

	ErrorRetryHandler(ErrorHandlerOwner owner) {
		this.owner = owner;
	}

	public void onError(ApplicationRuntimeException are) {
		new ShutdownThread(this).start();
	}
}

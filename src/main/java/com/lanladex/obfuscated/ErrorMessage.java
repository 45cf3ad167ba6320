/*
 * Exception with wire type 4200 whose copy without a cause is a fresh ErrorMessage that keeps
 * neither the cause nor the message.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

public class ErrorMessage extends SerializableException implements CopyableException {

	public ErrorMessage(String msg) {
		super(msg);
	}

	public ErrorMessage() {
		super();
	}

	@Override
	public short getType() {
		return 4200;
	}

	public Exception createCopyWithoutCause() {
		return new ErrorMessage();
	}

}

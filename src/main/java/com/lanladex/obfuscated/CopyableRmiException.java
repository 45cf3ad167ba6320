/*
 * Serializable RMI exception that can copy itself; the copy comes from the no-argument
 * constructor, so it drops the message as well as any cause.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

public class CopyableRmiException extends SerializableException implements
		CopyableException {

	public CopyableRmiException(String message) {
		super(message);
	}

	public CopyableRmiException() {
		super();
	}

	
	public Exception createCopyWithoutCause() {
		return new CopyableRmiException();
	}

	@Override
	public short getType() {
		return 1827;
	}

}

/*
 * Serializable exception for a rejected file name, identified by type code 2402.
 */
package com.lanladex.common.exception;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class InvalidFileNameException extends SerializableException implements CopyableException {

	public InvalidFileNameException(String message) {
		super(message);
	}

	public InvalidFileNameException() {
	}

	/**
	 * The copy keeps neither cause nor message, since it is built with the no-argument
	 * constructor.
	 */
	public Exception createCopyWithoutCause() {
		return new InvalidFileNameException();
	}

	@Override
	public short getType() {
		return 2402;
	}
}

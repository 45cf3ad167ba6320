/*
 * Exception with no fields of its own that reports type code 2407 through getType.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

public class SerializedFailureException extends SerializableException {
	
	public SerializedFailureException() {
		super();
	}

	public short getType() {
		return 2407;
	}

}

package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.MethodDeprecatedException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Head of the exception chain: creates the exceptions of the RMI layer itself by their negative
 * type codes. The object factories registered later are chained behind it.
 */
public class RmiExceptionFactory extends ExceptionChain {

	@Override
	protected BinaryObject createHandler(short errorCode) {
		switch (errorCode) {
		case -1:
			return new SerializableException();
		case -2:
			return new MethodDeprecatedException();
		default:
			return null;
		}
	}
}

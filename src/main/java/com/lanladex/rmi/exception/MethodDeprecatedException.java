/*
 * Serializable exception with the fixed type code -2.
 */
package com.lanladex.rmi.exception;

public class MethodDeprecatedException extends SerializableException {
	@Override
	public short getType() {
		return -2;
	}
}

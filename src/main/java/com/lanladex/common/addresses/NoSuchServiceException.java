/*
 * Checked exception whose message is the service class name it was given.
 */
package com.lanladex.common.addresses;

public class NoSuchServiceException extends Exception {
	public NoSuchServiceException(String serviceclassName) {
		super(serviceclassName);
	}
}

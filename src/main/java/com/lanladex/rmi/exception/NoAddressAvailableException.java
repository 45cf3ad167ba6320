/*
 * Checked exception; as a LocalConnectionException cause it shortens that exception's deadline to
 * two seconds.
 */
package com.lanladex.rmi.exception;

@SuppressWarnings("serial")
public class NoAddressAvailableException extends Exception {

	public NoAddressAvailableException() {
		super();
	}

	public NoAddressAvailableException(String message) {
		super(message);
	}

}

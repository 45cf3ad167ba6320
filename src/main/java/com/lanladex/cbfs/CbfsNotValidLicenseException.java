/*
 * A licence-specific CbfsIOException that keeps the "code;message" format.
 */
package com.lanladex.cbfs;

public class CbfsNotValidLicenseException extends CbfsIOException {

	public CbfsNotValidLicenseException(String message, int errorCode) {
		super(message, errorCode);
	}
}

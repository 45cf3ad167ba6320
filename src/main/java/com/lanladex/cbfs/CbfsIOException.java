/*
 * An IOException whose message starts with a numeric error code and a ';'.
 */
package com.lanladex.cbfs;

import java.io.IOException;

public class CbfsIOException extends IOException {
	
	private int errorCode;
	
	public CbfsIOException(String message,int errorCode) {
		// For example, ("not found", 2) gives the message "2;not found".
		super(Integer.valueOf(errorCode).toString() + ";" + message);
		this.errorCode=errorCode;
	}
	
	public CbfsIOException(String message) {
		super(message);
		// This reads back the code in front of the first ';'. A non-numeric prefix throws
		// NumberFormatException.
		errorCode=Integer.parseInt(message.split(";")[0]);
	}
	
	 public int getErrorCode(){
		 return errorCode;
	 }
}

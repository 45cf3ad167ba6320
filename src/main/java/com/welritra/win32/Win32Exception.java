package com.welritra.win32;

/**
 * A Windows call failed. Unchecked, so callers catch it only where they can react.
 */
public class Win32Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public Win32Exception(String message) {
		super(message);
	}

	public Win32Exception(String message, Throwable cause) {
		super(message, cause);
	}
}

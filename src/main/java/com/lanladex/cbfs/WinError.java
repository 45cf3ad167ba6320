package com.lanladex.cbfs;

/**
 * Runtime error carrying a Windows error code
 * 
 */
public class WinError extends RuntimeException {

	/** Windows error code */
	private final int code;

	/**
	 * No message is set; the code is the only detail kept.
	 */
	public WinError(int code) {
		this.code=code;
	}

}

package com.lanladex.api;

/**
 * A command of the local command API failed; the code tells the caller why.
 */
public class CommandExecutionException extends Exception {
	private final int code;

	public CommandExecutionException(Throwable cause) {
		this(0, null, cause);
	}

	public CommandExecutionException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CommandExecutionException(int code, Throwable cause) {
		this(code, null, cause);
	}

	public CommandExecutionException(int code, String message, Throwable cause) {
		super((message == null && cause != null) ? cause.toString() : message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

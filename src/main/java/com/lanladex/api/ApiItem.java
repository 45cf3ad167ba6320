package com.lanladex.api;

/**
 * A value that a command of the local command API attaches to an element under a key.
 */
public class ApiItem {
	private final String value;

	public ApiItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}

package com.lanladex.obfuscated;

public class ExtraEntry {

	private String name;
	private String value;

	public ExtraEntry(String name, String value) {
		this.name = name;
		this.value = value;
		// An empty value is normalized to null, so getValue never returns an empty string.
		if (value != null && value.length() == 0) this.value = null;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}

/*
 * Name and value pair in which an empty value is stored as null.
 */
package com.lanladex.obfuscated;

public class InfoItem {

	private String name;
	private String value;

	public InfoItem(String name, String value) {
		this.name = name;
		this.value = value;
		if (value != null && value.length() == 0) this.value = null;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}

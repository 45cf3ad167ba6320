package com.lanladex.obfuscated;

/**
 * A property whose value is a Boolean, shown as a checkbox row.
 */
public abstract class BooleanOption extends Property {

	public BooleanOption(String name, int flags) {
		super(name, flags);
	}

	public BooleanOption(String name, String description, int flags) {
		super(name, description, flags);
	}
}

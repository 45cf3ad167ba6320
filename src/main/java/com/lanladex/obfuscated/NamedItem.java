/*
 * Base for items carrying a name, which can be changed within the package, and an enabled flag set
 * at construction.
 */
package com.lanladex.obfuscated;

public abstract class NamedItem {
	private String name;
	private boolean enabled; // enabled or not.
	
	protected NamedItem()
	{
		this(null);
	}

	public NamedItem(String name) {
		this(name, true);
	}

	public NamedItem(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}
	
	void setName(String name) {
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
}

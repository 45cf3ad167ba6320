package com.lanladex.obfuscated;

/**
 * One column of a transfer list: its header text, whether it is shown by default, and its width.
 */
public class ColumnSpec {

	private final String name;
	private final boolean visible;
	private final int width;

	public ColumnSpec(String name, boolean visible, int width) {
		this.name = name;
		this.visible = visible;
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getWidth() {
		return width;
	}
}

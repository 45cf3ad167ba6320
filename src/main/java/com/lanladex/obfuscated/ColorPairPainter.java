package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

/**
 * Color scheme that also owns an accent color and disposes of it.
 */
class ColorPairPainter extends ColorScheme {
	final Theme owner;
	private final Color accentColor;

	ColorPairPainter(Theme theme, Theme theme1, Color color, Color color1) {
		super(theme1, color);
		owner = theme;
		accentColor = color1;
	}

	public void dispose() {
		super.dispose();
		accentColor.dispose();
	}

}

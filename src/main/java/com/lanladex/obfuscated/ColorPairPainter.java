/*
 * Colour scheme that takes ownership of one extra colour, accentColor, and disposes it together
 * with the base scheme's resources.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class ColorPairPainter extends ColorScheme {
	final Theme owner;
	private final Color accentColor;

	ColorPairPainter(Theme owner, Theme theme, Color color, Color accentColor) {
		super(theme, color);
		this.owner = owner;
		this.accentColor = accentColor;
	}

	public void dispose() {
		super.dispose();
		accentColor.dispose();
	}

}

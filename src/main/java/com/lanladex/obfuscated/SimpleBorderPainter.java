/*
 * Colour scheme that stores its first theme as owner, passes the second to ColorScheme, and owns
 * color1, which it disposes with the base scheme.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class SimpleBorderPainter extends ColorScheme {
	final Theme owner;

	private final Color borderColor;

	SimpleBorderPainter(Theme theme, Theme theme1, Color color, Color color1) {

		super(theme1, color);
		owner = theme;
		borderColor = color1;
	}

	public void dispose() {
		super.dispose();
		borderColor.dispose();
	}

}

package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of one kind of widget, built from a main color and a second color (the main one again
 * when only one is given) and the Theme it belongs to. Links show in the border color and turn to
 * the shadow color under the mouse; the hover background and separator colors repeat that pair.
 * Gradients run from the foreground to the selected background. The scheme owns the colors passed
 * in and disposes of them.
 */
public class ColorScheme {

	private final Theme theme;

	private final Color color;

	private final Color secondColor;

	protected ColorScheme(Theme theme, Color color) {
		this(theme, color, color);
	}

	protected ColorScheme(Theme theme, Color color, Color secondColor) {
		this.theme = theme;
		this.color = color;
		this.secondColor = secondColor;
	}

	/**
	 * The Theme this scheme belongs to.
	 */
	public Theme getPalette() {
		return theme;
	}

	public Color getForeground() {
		return color;
	}

	public Color getSelectedBackground() {
		return secondColor;
	}

	public Color getBorderColor() {
		return color;
	}

	public Color getShadowColor() {
		return secondColor;
	}

	public Color getHoverBackground() {
		return getBorderColor();
	}

	public Color getSeparatorColor() {
		return getShadowColor();
	}

	public Color getNormalBackground() {
		return theme.getBackgroundColor();
	}

	/**
	 * A color passed in twice is disposed of once.
	 */
	public void dispose() {
		color.dispose();
		if (secondColor != color) {
			secondColor.dispose();
		}
	}
}

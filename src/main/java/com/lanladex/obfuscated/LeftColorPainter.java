/*
 * Colour scheme that owns one extra colour, borderColor, and disposes it after the base scheme;
 * theme and color go to ColorScheme.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class LeftColorPainter extends ColorScheme {
    final Theme owner;
    private final Color borderColor;

    LeftColorPainter(Theme owner, Theme theme, Color color, Color borderColor) {
        super(theme, color);
        this.owner = owner;
        this.borderColor = borderColor;
    }

    public void dispose() {
        super.dispose();
        borderColor.dispose();
    }
}

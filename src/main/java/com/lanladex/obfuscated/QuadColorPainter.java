/*
 * Colour scheme that passes two colours to ColorScheme and takes ownership of two more,
 * backgroundColor and color2, which dispose releases after the base scheme's own cleanup.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class QuadColorPainter extends ColorScheme {
    final Theme owner;
    private final Color firstColor;
    private final Color secondColor;

    QuadColorPainter(Theme owner, Theme theme, Color color, Color color1,
                     Color backgroundColor, Color color2) {
        super(theme, color, color1);
        this.owner = owner;
        firstColor = backgroundColor;
        secondColor = color2;
    }

    public void dispose() {
        super.dispose();
        firstColor.dispose();
        secondColor.dispose();
    }
}

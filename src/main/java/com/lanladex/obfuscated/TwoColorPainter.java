/*
 * Colour scheme that passes color and color1 to ColorScheme and takes ownership of backgroundColor
 * and color2, which dispose releases after the base scheme's cleanup.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class TwoColorPainter extends ColorScheme {
    final Theme owner;
    private final Color firstColor;
    private final Color secondColor;

    TwoColorPainter(Theme owner, Theme theme, Color color, Color color1,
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

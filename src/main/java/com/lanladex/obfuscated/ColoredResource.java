/*
 * Extends a color scheme with a second color and an owning theme, so disposing it releases the
 * inherited resources and then the second color.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

class ColoredResource extends ColorScheme {
    final Theme owner;
    private final Color secondaryColor;

    ColoredResource(Theme owner, Theme src, Color color, Color secondaryColor) {

        super(src, color);
        this.owner = owner;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void dispose() {
        super.dispose();
        secondaryColor.dispose();
    }
}

/*
 * Colour scheme that creates two SWT colours on the given device, returns one as the border colour
 * and the other as the shadow colour, and disposes both after the base scheme.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class DarkPalette extends ColorScheme {
    final Theme owner;
    private Color darkTextColor;
    private Color greyColor;

    DarkPalette(Theme owner, Theme theme, Color color, Device device) {
        super(theme, color);
        this.owner = owner;
        darkTextColor = new Color(device, 30, 30, 30);
        greyColor = new Color(device, 80, 80, 80);
    }

    public Color getBorderColor() {
        return darkTextColor;
    }

    public Color getShadowColor() {
        return greyColor;
    }


    public void dispose() {
        super.dispose();
        darkTextColor.dispose();
        greyColor.dispose();
    }
}

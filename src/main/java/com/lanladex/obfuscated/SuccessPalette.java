/*
 * Colour scheme that creates one colour on the given device, returns it as the border colour and
 * disposes it after the base scheme; the first theme becomes owner and the second goes to
 * ColorScheme.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * This theme provides a green palette.
 */
class SuccessPalette extends ColorScheme {
    final Theme owner;
    private Color successColor;

    SuccessPalette(Theme theme, Theme theme1, Color color, Device device) {
        super(theme1, color);
        owner = theme;
        successColor = new Color(device, 0, 155, 0);
    }

    public Color getBorderColor() {
        return successColor;
    }


    public void dispose() {
        super.dispose();
        successColor.dispose();
    }
}

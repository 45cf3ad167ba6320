/*
 * Colour scheme that creates its own border and shadow colours on the device, reads its normal
 * background from the owning theme, and takes ownership of two further colours passed in.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class HighlightPalette extends ColorScheme {
    final Theme owner;
    private Color highlightColor;
    private Color hoverColor;
    private final Color borderColor;
    private final Color shadowColor;

    HighlightPalette(Theme owner, Theme theme, Color color, Color secondColor, Device device, Color borderColor,
                     Color shadowColor) {
        super(theme, color, secondColor);
        this.owner = owner;
        this.borderColor = borderColor;
        this.shadowColor = shadowColor;
        highlightColor = new Color(device, 0xFE, 0xE2, 12);
        hoverColor = new Color(device, 0xFE, 0xF0, 0x8A);
    }

    public Color getBorderColor() {
        return highlightColor;
    }

    public Color getShadowColor() {
        return hoverColor;
    }

    public Color getNormalBackground() {
        return owner.getBackgroundColor();
    }


    /**
     * The passed-in borderColor and shadowColor are disposed as well, so callers must not dispose
     * or reuse them after handing them over.
     */
    public void dispose() {
        super.dispose();
        highlightColor.dispose();
        hoverColor.dispose();
        borderColor.dispose();
        shadowColor.dispose();
    }
}

/*
 * Colour scheme that creates two SWT colours on the given device and serves them as border,
 * shadow, hover background and separator colours; dispose releases both after the base scheme's
 * own cleanup.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

class BluePalette extends ColorScheme {
    final Theme owner;
    private Color primaryColor;
    private Color accentColor;

    /**
     * owner is only stored here, while theme and secondaryColor go to ColorScheme.
     */
    BluePalette(Theme owner, Theme theme, final Color secondaryColor, Device device) {

        super(theme, secondaryColor);
        this.owner = owner;
        primaryColor = new Color(device, 12, 73, 120);
        accentColor = new Color(device, 33, 141, 219);
    }

    public Color getBorderColor() {
        return primaryColor;
    }

    public Color getShadowColor() {
        return accentColor;
    }


    /**
     * Colours built with new Color hold native resources, so skipping this leaks both of them.
     */
    public void dispose() {
        super.dispose();
        primaryColor.dispose();
        accentColor.dispose();
    }

    public Color getHoverBackground() {
        return primaryColor;
    }

    public Color getSeparatorColor() {
        return accentColor;
    }
}

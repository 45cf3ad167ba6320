package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

/**
 * Color scheme that also owns a border color and disposes of it.
 */
class LeftColorPainter extends ColorScheme {
    final Theme owner;
    private final Color borderColor;

    LeftColorPainter(Theme baseCtrl, Theme throttlingDownloadCallback, Color color, Color color1) {
        super(throttlingDownloadCallback, color);
        owner = baseCtrl;
        borderColor = color1;
    }

    /**
     * The extra color is disposed of after the superclass, so it must not be shared with another
     * owner.
     */
    public void dispose() {
        super.dispose();
        borderColor.dispose();
    }
}

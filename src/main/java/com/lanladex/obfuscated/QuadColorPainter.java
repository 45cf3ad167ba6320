package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

/**
 * Color scheme built from two colors that also owns two further colors and disposes of them.
 */
class QuadColorPainter extends ColorScheme {
    final Theme owner;
    private final Color firstColor;
    private final Color secondColor;

    QuadColorPainter(Theme baseCtrl, Theme throttlingDownloadCallback, Color color, Color color1,
                     Color backgroundColor, Color color2) {
        super(throttlingDownloadCallback, color, color1);
        owner = baseCtrl;
        firstColor = backgroundColor;
        secondColor = color2;
    }

    /**
     * Both extra colors are disposed of here, so they must not be shared elsewhere.
     */
    public void dispose() {
        super.dispose();
        firstColor.dispose();
        secondColor.dispose();
    }
}

package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class CenteredTextPainter {

	/**
	 * Adjust the text to fit within the specified width, then draw it
	 * centered within that width.
	 * @param gc the <code>GC</code> to draw on
	 * @param x the x coordinate at which to start drawing
	 * @param y the y coordinate at which to start drawing
	 * @param width the total number of pixels available for drawing the text
	 * @param text the text to adjust and draw
	 * @return the height of the measured text
	 */
	public static int drawTruncatedCentered(GC gc, int x, int y, int width, String text) {
		Point size = gc.stringExtent(text);
		// Characters are dropped one at a time until the text plus ".." fits or no characters remain; size then measures
		// the truncated text with its dots, so the centering below uses the drawn width.
		if (width < size.x) {
			// reserve space for two periods.
			while (width < size.x && text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				size = gc.stringExtent(text + "..");
			}
			// add two periods at the end to make clear that the text is truncated.
			text += "..";
		}
		// center the label
		x += (width - size.x) / 2;
		gc.setFont(FontCache.getInstance().getSystemFont());
		gc.drawText(text, x, y, true);
		return size.y;
	}
}

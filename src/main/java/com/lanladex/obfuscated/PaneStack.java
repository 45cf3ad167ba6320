package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a number of pane images in front of another.
 * The images are layered in the order of their index.
 *
 */
public class PaneStack {
	/**
	 * All four slots must be set before paintAll is called, or it throws a NullPointerException;
	 * the index must be between 0 and 3.
	 */
	private GraphicsPainter[] painters = new GraphicsPainter[4];

	public void setPainter(GraphicsPainter painter, int index) {
		painters[index] = painter;
	}

	public void paintAll(GC gc, int x0, int y0, Rectangle r) {
		int ofs = 0;
		gc.setFont(FontCache.getInstance().getSystemFont());
		for (GraphicsPainter painter : painters) {
			// Each painter gets its layer index as offset, so later ones paint over earlier ones.
			painter.paint(gc, x0, y0, r, ofs++);
		}
	}
}

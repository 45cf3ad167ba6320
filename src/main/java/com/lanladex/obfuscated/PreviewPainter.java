package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The bottom layer of an items pane (PaneStack index 0, under the marquee and the items): it
 * paints the background the items are drawn on. While the time machine shows the folder as it
 * was at an earlier time (its filter can still move forward), the items are a preview of the
 * past and the background is the gradient the time travel pane shows then; otherwise it is the
 * theme's background color.
 */
public class PreviewPainter implements GraphicsPainter {

	private final Theme theme;
	private final TimeMachineFilter previewSource;

	/**
	 * The pane and its items view are the layers above this one; the background needs neither.
	 */
	public PreviewPainter(ItemsPane pane, Theme theme, ItemsView itemView, TimeMachineFilter previewSource) {
		this.theme = theme;
		this.previewSource = previewSource;
	}

	/**
	 * Fills the whole pane, paneWidth by paneHeight; the visible area and layer index do not
	 * change what the background is. The GC's colors are restored afterwards.
	 */
	public void paint(GC gc, int paneWidth, int paneHeight, Rectangle visibleArea, int layerIndex) {
		Color background = gc.getBackground();
		Color foreground = gc.getForeground();
		if (previewSource.canMoveForward()) {
			// As TimeTravelPane's gradient image: a band from pale blue over the top two thirds,
			// and one back to it from half height down.
			gc.setBackground(theme.getPaleBlue());
			gc.setForeground(theme.getBackgroundColor());
			gc.fillGradientRectangle(0, 0, paneWidth, paneHeight * 2 / 3, true);
			gc.setBackground(theme.getBackgroundColor());
			gc.setForeground(theme.getPaleBlue());
			gc.fillGradientRectangle(0, paneHeight / 2, paneWidth, paneHeight / 2, true);
		} else {
			gc.setBackground(theme.getBackgroundColor());
			gc.fillRectangle(0, 0, paneWidth, paneHeight);
		}
		gc.setBackground(background);
		gc.setForeground(foreground);
	}
}

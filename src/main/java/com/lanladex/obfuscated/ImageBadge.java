/*
 * Small clickable icon drawn at a fixed offset inside a larger painted area, optionally with a
 * numeric count underneath. Its image, visibility test, count, property and click action all come
 * from a LazyImageItem. paint records the vertical position it actually used in drawY, and
 * containsPoint hit-tests against that value, so hit tests follow the last paint. Before any
 * paint, drawY is 0.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class ImageBadge {
    private int positionX;
    private int positionY;
    /**
     * Vertical offset used by the last paint, after clamping; containsPoint depends on it.
     */
    private int drawY;
    private int width;
    private int height;
    private LazyImageItem source;

    protected ImageBadge(LazyImageItem source, int x, int y, int width, int height) {
        this.positionX = x;
        this.positionY = y;
        this.width = width;
        this.height = height;
        this.source = source;
    }

    /**
     * The offset is read from the two arrays at the source's position index, so both arrays must
     * be longer than that index. The size is fixed at 16 by 16.
     */
    public ImageBadge(LazyImageItem source, int[] xPositions, int[] yPositions) {
        this(source, xPositions[source.getPos()], yPositions[source.getPos()], 16, 16);
    }

    public void paint(GC gc, int baseX, int baseY, int clipBottom, boolean hovered) {
        if (this.source.matches(hovered, false)) {
            final Image img = this.source.getImage();
            if(img != null) {
                // Clamps the icon so its 16-pixel height ends at clipBottom: positionY 20 with
                // clipBottom 30 gives drawY = min(20, 14) = 14.
                this.drawY = Math.min(this.positionY, clipBottom - 16);
                gc.drawImage(img, baseX + this.positionX - 3, baseY + this.drawY);
                final int count = source.getCount();
                if (count > 0) {
                    final String text = Integer.toString(count);
                    Point ext = gc.textExtent(text);
                    if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
                        baseX--;
                    }

                    int y = baseY + this.drawY + img.getBounds().height;

                    final int yy = y + (this.positionX == 0 ? 0 : 1);
                    // Centres the count under the 16-pixel-wide icon: with text width 10 it starts
                    // at the icon's left edge + 8 - 5. In mode 1 it sits one pixel further left,
                    // and for a badge with a nonzero x offset it sits one pixel lower.
                    gc.drawText(text, baseX + this.positionX - 3 + 8 - ext.x / 2, yy, true);
                }
            }
        }
    }

    public EProperty getProperty() {
        return this.source.getProperty();
    }

    public boolean containsPoint(int x, int y, boolean hovered) {
        // Coordinates are relative to the same origin as positionX, without paint's base offset.
        // The bounds are strict, so edge pixels miss, and a badge whose image is not loaded never
        // matches.
        return x > this.positionX - 3
                && y > this.drawY
                && x < this.positionX + this.width - 3
                && y < this.drawY + this.height
                && this.source.matches(hovered, true)
                && this.source.getImage() != null;
    }

    public void activate() {
        this.source.run();
    }
}

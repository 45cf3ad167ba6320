/*
 * Draws a drag-selection rectangle between a fixed start point and a moving end point. It fills
 * the area pale blue in paint phase 1 and outlines it medium blue in phase 3, and paints nothing
 * while inactive. setStart anchors both corners and activates drawing, extendTo moves the far
 * corner, and deactivate hides the rectangle. getBounds returns the same normalised area that is
 * painted, and dispose releases the device theme that supplies the colours.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class RectangleOverlay implements GraphicsPainter {

    private boolean active = false;

    private int startX;

    private int startY;

    private int endX;

    private int endY;

    private Theme colors;

    public RectangleOverlay(Device device) {
        colors = Theme.getInstance(device);
    }

    public void setStart(int x, int y) {
        startX = x;
        startY = y;
        endX = x;
        endY = y;
        // Both corners start at the same point, so paints draw a zero-sized rectangle until
        // extendTo moves the far corner.
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    @Override
    public void paint(GC gc, int offsetX, int offsetY, Rectangle bounds, int phase) {
        if (active) {
            if (phase == 1) {
                fillRect(gc, startX, startY, endX, endY);
            }
            if (phase == 3) {
                drawRect(gc, startX, startY, endX, endY);
            }
        }
    }

    private void fillRect(GC gc, int x1, int y1, int x2, int y2) {
        Color bgColor = gc.getBackground();
        gc.setBackground(colors.getPaleBlue());
        // Min and abs normalise a drag in any direction: start (50, 40) and end (10, 90) give x
        // 10, y 40, width 40, height 50. A corner radius of 0 gives square corners.
        gc.fillRoundRectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x1 - x2), Math.abs(y1 - y2), 0, 0);
        // Restores the GC's background so that later painters keep their own colour.
        gc.setBackground(bgColor);
    }

    private void drawRect(GC gc, int x1, int y1, int x2, int y2) {
        gc.setForeground(colors.getMediumBlue());
        gc.drawRoundRectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x1 - x2), Math.abs(y1 - y2), 0, 0);
    }

    public void dispose() {
        colors.dispose();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Leaves active unchanged, so extending before setStart only moves a corner of a hidden
     * rectangle.
     */
    public void extendTo(int x, int y) {
        this.endX = x;
        this.endY = y;
    }

    public Rectangle getBounds() {
        int x = Math.min(startX, endX);
        int y = Math.min(startY, endY);
        int width = Math.abs(startX - endX);
        int height = Math.abs(startY - endY);
        // Uses the same min and abs rule as the painters, so the area returned matches the one
        // drawn.
        return new Rectangle(x, y, width, height);
    }

}

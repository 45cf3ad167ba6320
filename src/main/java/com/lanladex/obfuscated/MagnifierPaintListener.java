/*
 * Paints the DragPanel canvas once the panel reports it is initialized. It draws the preview image
 * scaled by the panel's zoom and shifted by its offsets, then a frame around a centred square of
 * the given size, then the matching crop of the full image into that square. The panel's zoom and
 * offsetX/offsetY drive both image draws.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class MagnifierPaintListener implements PaintListener {
    
    final DragPanel owner;
    private final int size;
    
    MagnifierPaintListener(DragPanel panel, int size) {
        owner = panel;
        this.size = size;
    }
    
    @Override
    public void paintControl(PaintEvent e) {
        if (owner.isInitialized()) {
            Rectangle b = owner.previewImage.getBounds();
            Point s = owner.canvas.getSize();
            // Scaled preview size: a preview 200 pixels wide at zoom 1.5 becomes 300 pixels.
            double sx = Math.round(owner.previewImage.getBounds().width * owner.zoom);
            double sy = Math.round(owner.previewImage.getBounds().height * owner.zoom);
            e.gc.drawImage(owner.previewImage, 0, 0, b.width, b.height, (s.x - size) / 2 - owner.offsetX, (s.y - size) / 2
                    - owner.offsetY, (int) sx, (int) sy);
            // Sits one pixel outside the centred square on each side, so it frames the square
            // without covering it.
            e.gc.drawRectangle((s.x - size) / 2 - 1, (s.y - size) / 2 - 1, size + 1, size + 1);
            // The destination is capped at the square size; a zoomed image smaller than the square
            // uses its own zoomed size.
            int cx = Math.min(size, (int) (b.width * owner.zoom));
            int cy = Math.min(size, (int) (b.height * owner.zoom));
            // The offsets are in screen pixels, so dividing by zoom gives the crop origin in image
            // pixels, clamped at 0. For example, offsetX 60 at zoom 2 gives a1 = 30.
            int a1 = Math.max(0, (int) (owner.offsetX / owner.zoom));
            int a2 = Math.max(0, (int) (owner.offsetY / owner.zoom));
            // The crop size is kept inside the image: at most the pixels left after the origin,
            // otherwise the destination size converted back to image pixels.
            int a3 = Math.min(b.width - a1, (int) (cx / owner.zoom));
            int a4 = Math.min(b.height - a2, (int) (cy / owner.zoom));
            // A negative offset moves the destination right or down instead of moving the crop
            // origin.
            int xoffset = Math.min(0, owner.offsetX);
            int yoffset = Math.min(0, owner.offsetY);
            int b1 = -xoffset + (s.x - size) / 2;
            int b2 = -yoffset + (s.y - size) / 2;
            try {
                e.gc.drawImage(owner.image, a1, a2, a3, a4, b1, b2, cx, cy);
            } catch(IllegalArgumentException ex) {
                // SWT throws IllegalArgumentException when the source rectangle lies outside the
                // image, so all eight arguments are logged before the exception is rethrown.
                DragPanel.log.error(a1 + ", " + a2 + ", " + a3 + ", " + a4 + ", " + b1 + ", " + b2 + ", " + cx + ", " + cy, ex);
                throw(ex);
            }
        }
    }
}

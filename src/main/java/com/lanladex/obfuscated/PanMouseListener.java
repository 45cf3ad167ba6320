/*
 * Drag-pans a zoomed image. While the DragPanel is grabbing, each mouse move shifts its offset by
 * the pointer's movement and clamps the offset to the scaled image size. It then redraws the
 * canvas and reports the new offset and zoom to the IconCreator.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class PanMouseListener implements MouseMoveListener {
    final DragPanel panner;

    private final IconCreator callback;

    PanMouseListener(DragPanel panner, IconCreator callback) {
        this.panner = panner;
        this.callback = callback;
    }

    public void mouseMove(MouseEvent e) {
        if (this.panner.grabbing && this.panner.isInitialized()) {
            int widthScaled = (int) Math
                    .round((this.panner.image.getBounds().width * this.panner.zoom));
            int heightScaled = (int) Math
                    .round((this.panner.image.getBounds().height * this.panner.zoom));

            // Previous minus current, so moving the pointer 10 pixels right lowers offsetX by 10.
            int deltaX = this.panner.lastMouseX - e.x;
            int deltaY = this.panner.lastMouseY - e.y;

            // Stored before clamping, so the next move is measured from here even when the offset
            // hits a limit.
            this.panner.lastMouseX = e.x;
            this.panner.lastMouseY = e.y;

            this.panner.offsetX += deltaX;
            this.panner.offsetY += deltaY;

            // The offset range runs between 0 and the scaled size minus padding, whichever is
            // lower: width 400 at zoom 1.5 gives 600, and with padding 50 the range is [0, 550],
            // while a scaled size of 30 gives [-20, 0].
            int boundX = widthScaled - this.panner.paddingSize;
            int lowBoundX = Math.min(0, boundX);
            int highBoundX = Math.max(0, boundX);

            int boundY = heightScaled - this.panner.paddingSize;
            int lowBoundY = Math.min(0, boundY);
            int highBoundY = Math.max(0, boundY);

            if (this.panner.offsetX > highBoundX) {
                this.panner.offsetX = highBoundX;
            }
            if (this.panner.offsetY > highBoundY) {
                this.panner.offsetY = highBoundY;
            }

            if (this.panner.offsetX < lowBoundX) {
                this.panner.offsetX = lowBoundX;
            }
            if (this.panner.offsetY < lowBoundY) {
                this.panner.offsetY = lowBoundY;
            }

            this.panner.canvas.redraw();

            // Runs after the redraw request, passing the clamped offset.
            this.callback.setCenter(this.panner.offsetX, this.panner.offsetY, this.panner.zoom);
        }
    }
}

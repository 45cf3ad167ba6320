/*
 * Paints a rounded, button-like control in layers: an inner border, a gradient or flat fill that
 * depends on the enabled, pending-refresh and active states, an outer border, and finally a
 * centred image from the current menu. The colours are system colours chosen from the flags of the
 * ItemFlagsProvider service.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class RoundedBorderPainter implements PaintListener {
    final SelectableComposite canvas;

    private final TooltipTarget activeState;

    RoundedBorderPainter(SelectableComposite canvas, TooltipTarget activeState) {
        this.canvas = canvas;
        this.activeState = activeState;
    }

    public void paintControl(PaintEvent e) {

        final GC gc = e.gc;
        final Point curPos = canvas.getSize();

        final Display display = canvas.getDisplay();
        final int arc = 5;

        int adj = 0;
        if (!canvas.highlighted) {
            // An unhighlighted control is drawn one pixel narrower.
            adj = 1;
        }

        final int width = curPos.x - adj;
        // Two pixels come off the height, so the inner border, drawn one row lower at y 1, still
        // ends on the last visible row.
        final int height = curPos.y - 2;

        final Color bg = gc.getBackground();

        final ItemFlagsProvider controlFlags = FacadeApplication
                .getService(ItemFlagsProvider.class);

        if (!controlFlags.isVisible()) {
            try {
                // SWT throws SWTException when advanced graphics are unavailable; painting then
                // continues without antialiasing.
                gc.setAntialias(SWT.ON);
            } catch (SWTException exc) {
                // ignore
            }
        }

        Color border = null;
        if (controlFlags.isReadOnly()) {
            border = display.getSystemColor(SWT.COLOR_WHITE);
        } else {
            border = display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
        }

        gc.setForeground(border);
        gc.drawRoundRectangle(0, 1, width, height, arc, arc);

        if (canvas.isEnabled()) {
            if (canvas.pendingRefresh || activeState.isActive()) {
                gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
                gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                // true makes the gradient vertical, running from the foreground colour to the
                // background colour.
                gc.fillGradientRectangle(1, 1, width - 1, height - 1, true);
            } else {
                gc.setForeground(border);
                // Only the foreground changes here, so the gradient runs from the border colour to
                // whatever background the GC already holds.
                gc.fillGradientRectangle(1, 1, width - 1, height - 1, true);
            }
        } else {
            gc.setForeground(bg);
            // fillRectangle uses the GC background, which this branch leaves unchanged, so the
            // area is cleared to it.
            gc.fillRectangle(0, 0, width, height);
        }

        Color outerBorder = null;
        if (controlFlags.isVisible() || controlFlags.isLocked()) {
            outerBorder = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        } else {
            outerBorder = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        }
        gc.setForeground(outerBorder);
        // The outer border is drawn at y 0 after the fill, so the fill does not cover it.
        gc.drawRoundRectangle(0, 0, width, height, arc, arc);

        if (canvas.currentMenu != null) {
            Rectangle bounds = canvas.currentMenu.getImage().getBounds();
            // Centred on the full control size: a 40x30 control with a 16x16 image draws the image
            // at (12, 7).
            gc.drawImage(canvas.currentMenu.getImage(), (curPos.x - bounds.width) / 2, (curPos.y - bounds.height) / 2);
        }

    }
}

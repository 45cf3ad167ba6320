/*
 * Makes an SWT label act like a push button that runs a console command. The constructor builds
 * the label through initLabel, which registers this object for mouse, paint and focus events, and
 * then adds mouse tracking. A press sets the pressed flag, and a left-button release inside the
 * label runs the command. Hovering swaps the foreground between the scheme's border and shadow
 * colors, and focus changes trigger a repaint so paintControl can draw or clear the focus
 * rectangle.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class ClickableLabel implements FocusListener, MouseListener,
        MouseMoveListener, MouseTrackListener, PaintListener {
    private Label label;
    private ConsoleCommand command;
    private ColorScheme colors;

    /**
     * Set by mouseDown and cleared by mouseMove once the pointer leaves the label; mouseUp runs
     * the command only while it is still set.
     */
    private boolean pressed;

    public ClickableLabel(final Composite parent, final ColorScheme colors) {
        this.colors = colors;
        initLabel(parent, colors);
        label.addMouseTrackListener(this);
    }

    /**
     * Overridable, but any override must assign label, because the constructor adds the track
     * listener to it right after this returns.
     */
    protected void initLabel(final Composite parent, final ColorScheme colors) {
        label = WidgetFactory.createPlainLabel(parent, SWT.NONE);
        label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        label.setFont(getFont());
        label.setForeground(colors.getBorderColor());
        label.addMouseListener(this);
        label.addPaintListener(this);
        label.addFocusListener(this);

    }

    protected Font getFont() {
        return FontCache.getInstance().getPlainFont();
    }

    public void setText(final String text) {
        label.setText(WidgetFactory.escapeMnemonic(text));
        label.pack();
    }

    public void setToolTipText(final String text) {
        label.setToolTipText(text);
    }

    public void addMouseListener(final MouseListener listener) {
        label.addMouseListener(listener);
    }

    public void setMenu(final Menu menu) {
        label.setMenu(menu);
    }

    public void setLayoutData(final Object data) {
        label.setLayoutData(data);
    }

    public Point setCommand(final ConsoleCommand command) {
        this.command = command;
        update(command.getCommandName());
        // A width of -1 (SWT.DEFAULT) lets the text decide the width while the height is fixed at
        // 16 pixels; unlike setText, update does not pack.
        final Point preferredSize = label.computeSize(-1, 16);
        label.setSize(preferredSize);

        return preferredSize;
    }

    public void update(final String text) {
        label.setText(WidgetFactory.escapeMnemonic(text));
    }

    public void mouseDoubleClick(final MouseEvent e) {

    }

    public void mouseDown(final MouseEvent e) {
        pressed = true;
        label.forceFocus();
        label.redraw();
    }

    protected void execute() {
        if (command != null) {
            command.execute();
        }
    }

    /**
     * Event coordinates are relative to the label, so the test is 0 <= x < width and 0 <= y <
     * height; with a size of 80x16, (79,15) is inside and (80,0) is not.
     */
    private boolean isInside(final MouseEvent e1) {
        final Point size = label.getSize();
        if (e1.x >= 0 && e1.y >= 0) {
            if (e1.x < size.x && e1.y < size.y) {
                return true;
            }
        }
        return false;
    }

    public void mouseUp(final MouseEvent e1) {
        if (pressed) {
            if (e1.button == 1) {
                if (isInside(e1)) {
                    execute();
                }
            }
        }
    }

    public void paintControl(final PaintEvent e) {
        if (label.isFocusControl()) {
            final Point size = label.getSize();
            e.gc.drawFocus(0, 0, size.x, size.y);
        }
    }

    public void focusGained(final FocusEvent e) {
        label.redraw();
    }

    public void focusLost(final FocusEvent e) {
        label.redraw();
    }

    public void setVisible(final boolean visible) {
        label.setVisible(visible);
    }

    public void mouseEnter(final MouseEvent e) {
        label.setForeground(colors.getShadowColor());

    }

    public void mouseExit(final MouseEvent e) {
        label.setForeground(colors.getBorderColor());
    }

    public void mouseHover(final MouseEvent e) {
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Once cleared, the flag stays false even if the pointer comes back, so dragging out and back
     * in cancels the click.
     */
    public void mouseMove(final MouseEvent e) {
        if (pressed) {
            pressed = isInside(e);
        }
    }
}

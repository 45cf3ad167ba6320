package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TypedListener;

/**
 * An arrow that points right when collapsed and down when expanded. A click inside the arrow flips
 * the state and then notifies the selection listeners; the arrow is drawn in the hover color while
 * the mouse is over it.
 */
public class ExpandableArrowCanvas extends Canvas implements PaintListener, MouseListener, MouseTrackListener {

	private static final int SIZE = 12;

	private boolean expanded;
	private boolean hover;
	private boolean pressed;
	private Color normalColor;
	private Color hoverColor;

	public ExpandableArrowCanvas(Composite parent, int style) {
		super(parent, style);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	public void setNormalColor(Color color) {
		this.normalColor = color;
		redraw();
	}

	public void setHoverColor(Color color) {
		this.hoverColor = color;
		redraw();
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		redraw();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? SIZE : wHint, hHint == SWT.DEFAULT ? SIZE : hHint);
	}

	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		Rectangle area = getClientArea();
		Color color = this.hover && this.hoverColor != null ? this.hoverColor : this.normalColor;
		if (color == null) {
			color = getForeground();
		}
		int size = Math.min(Math.min(area.width, area.height), SIZE);
		int x = area.x + (area.width - size) / 2;
		int y = area.y + (area.height - size) / 2;
		int[] triangle;
		if (this.expanded) {
			triangle = new int[] { x, y + size / 4, x + size, y + size / 4, x + size / 2, y + size * 3 / 4 };
		} else {
			triangle = new int[] { x + size / 4, y, x + size * 3 / 4, y + size / 2, x + size / 4, y + size };
		}
		gc.setBackground(color);
		gc.setAntialias(SWT.ON);
		gc.fillPolygon(triangle);
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		this.pressed = e.button == 1;
	}

	public void mouseUp(MouseEvent e) {
		// Only a press and release of button 1 inside the arrow counts as a click.
		if (this.pressed && e.button == 1 && getClientArea().contains(e.x, e.y)) {
			this.pressed = false;
			setExpanded(!this.expanded);
			notifyListeners(SWT.Selection, null);
		}
		this.pressed = false;
	}

	public void mouseEnter(MouseEvent e) {
		this.hover = true;
		redraw();
	}

	public void mouseExit(MouseEvent e) {
		this.hover = false;
		redraw();
	}

	public void mouseHover(MouseEvent e) {
	}
}

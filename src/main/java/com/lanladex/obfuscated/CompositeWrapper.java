/*
 * Lets a live SWT Composite take part in ItemHit layout and painting. When the base class paints,
 * the wrapper makes the widget's visibility match, moves the widget to the painted position and
 * size, and asks the widget for its preferred size. Hit tests use the widget's current bounds, and
 * disposing the item also disposes the widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class CompositeWrapper extends ItemHit {
	private Composite target;

	public CompositeWrapper(Composite target) {
		super(null);
		this.target = target;
	}

	@Override
	public boolean hitTest(int x, int y) {
		return target.getBounds().contains(x, y);
	}
	@Override
	public boolean paintIfVisible(Composite canvas, GC gc, Rectangle dimension,
            boolean reverseLayout) {
		try {
			// Visibility is only changed when it differs from the paint result, which saves a
			// widget update on every repaint.
			boolean result = super
					.paintIfVisible(canvas, gc, dimension, reverseLayout);
			if (result != target.getVisible())
				target.setVisible(result);
			return result;
		} catch (SWTException e) {
			// A disposed widget counts as not painted, so it drops out quietly. Any other SWT
			// error is still thrown.
			if (e.code == SWT.ERROR_WIDGET_DISPOSED)
				return false;
			throw e;
		}
	}

	@Override
	protected void paint(Composite canvas, GC gc, Rectangle dimension, int top,
            int left, boolean reverseLayout) {
		// The widget is not drawn into the GC. It is placed as a child control using this item's
		// width and height, and setBounds is only called when the rectangle changed.
		Rectangle bounds = super.getBounds();
		Rectangle targetBounds = new Rectangle(top, left, bounds.width, bounds.height);
		if (!targetBounds.equals(target.getBounds())) {
			target.setBounds(targetBounds);
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		return target.computeSize(wHint, hHint);
	}

	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The base item is disposed before the widget it wraps.
		target.dispose();
	}

}

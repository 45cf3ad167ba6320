/*
 * Base for an element painted on a custom-drawn canvas. Callers set the bounds; paintIfVisible
 * then hands drawing to the subclass's paint only when the bounds overlap the clip area and the
 * element is not disposed. Subclasses supply paint, sizing and hit testing; the other hooks
 * default to doing nothing, and canFocus defaults to true.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class ItemHit {
	private Theme owner;
	private Rectangle bounds;
	private boolean disposed;

	public ItemHit(Theme theme) {
		this.owner = theme;
		disposed = false;
	}

	protected Theme getOwner() {
		return owner;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean overlapsBounds(Rectangle area) {
		return area.intersects(bounds);
	}

	public boolean paintIfVisible(Composite canvas, GC gc, Rectangle clipArea, boolean nativeWidget) {
		if (overlapsBounds(clipArea) && !disposed) {
			// The offsets place the element inside the clip: bounds at (50,30) with a clip at
			// (40,10) give 10 and 20.
			paint(canvas, gc, clipArea, bounds.x - clipArea.x, bounds.y - clipArea.y, nativeWidget);
			return true;
		}
		return false;
	}

	protected abstract void paint(Composite canvas, GC gc, Rectangle clipArea, int xInClip, int yInClip,
			boolean nativeWidget);

	public boolean intersects(Rectangle changedArea) {
		return bounds.intersects(changedArea);
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public abstract Point computeSize(int wHint, int hHint);

	public void onRefresh() {
	}

	public abstract boolean hitTest(int x, int y);

	public void onInteract(ItemsPane parent, Rectangle clipRect, int x, int y) {
	}

	public boolean onMouseDown(int x, int y) {
		return false;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public boolean canFocus() {
		return true;
	}

	/**
	 * Disposal happens once; a second call trips the assertion when assertions are enabled.
	 */
	public void dispose() {
		assert !disposed;
		disposed = true;
	}

	public void onAttach(RowInfo host) {
	}
}

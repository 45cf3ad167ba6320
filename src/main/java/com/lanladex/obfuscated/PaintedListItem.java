/*
 * Abstract painted list row wrapping a ViewFileItem, which it holds from construction until
 * dispose. The constructor builds one clickable badge per item action, and a null action leaves a
 * null slot. Hit testing, mouse-down, interaction and property lookup all shift the point into
 * row-relative coordinates and ask those badges. Painting runs in a fixed order: overlay, optional
 * highlight, icon and label with colours chosen by selection, focus and hover, then text, and last
 * the badges. Subclasses supply the column geometry and each paint step.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class PaintedListItem extends ItemHit {
	private ViewFileItem item;

	private boolean hovered;
	private ImageBadge[] hitAreas;
	private WrappedTextLayout nameLayout;

	public PaintedListItem(final Theme owner, final ViewFileItem item) {
		super(owner);
		assert(item != null);
		this.item = item;
		// The acquire here is balanced by the release in dispose, which also nulls the field, so
		// the row must not be used after dispose.
		this.item.acquire();
		LazyImageItem[] actions = item.getActions();
		hitAreas = new ImageBadge[actions.length];
		// getColumnOffsets and getColumnSpans are called from this constructor before any subclass
		// constructor body runs, so their results cannot rely on subclass instance fields.
		for(int i = 0; i < hitAreas.length; i++)
			hitAreas[i] = actions[i] == null ? null : new ImageBadge(actions[i], getColumnOffsets(), getColumnSpans());
		hovered = false;
	}

	protected Color getFocusedBackground() {
		return getOwner().getPaleBlue();
	}

	protected Color getFocusedForeground() {
		return getOwner().getBackgroundColor();
	}

	protected Color getUnfocusedBackground() {
		return getOwner().getLightGray();
	}

	protected Color getUnfocusedForeground() {
		return getOwner().getForegroundColor();
	}

	protected Color getDisabledBackground() {
		return getOwner().getBackgroundColor();
	}

	protected abstract int[] getColumnOffsets();
	protected abstract int[] getColumnSpans();

	public ViewFileItem getItem() {
		return item;
	}

	boolean isToggled() {
		// XOR of hover and selection: a selected row is toggled when not hovered, and an
		// unselected row when hovered. For example, selected and hovered gives false, so hovering
		// a selected row clears its highlight.
		return hovered ^ item.isSelected();
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	protected WrappedTextLayout prepareNameLayout(GC gc) {
		// The layout is created once and reused; only its text is refreshed on each call, taken
		// from getNameString, which subclasses may override.
		if(nameLayout == null)
			nameLayout = createNameLayout();
		nameLayout.setText(gc, getNameString());
		return nameLayout;
	}

	public String getNameString() {
		return item.getName();
	}

	public WrappedTextLayout getNameLayout() {
		return nameLayout;
	}

	@Override
	public boolean paintIfVisible(final Composite canvas, final GC gc, final Rectangle clip, boolean mirrored) {
		boolean painted = super.paintIfVisible(canvas, gc, clip, mirrored);
		// When the row was not painted, its item's cache is cleared.
		if(!painted)
			getItem().clearCache();
		return painted;
	}

	@Override
	public void paint(Composite canvas, GC gc, Rectangle clip, int clipMode, int intent, boolean focused) {
		paintOverlay(gc, clip, clipMode, intent);
		// The context's colours are saved and restored around the highlight, so the later steps
		// start from the caller's colours.
		if(isToggled()) {
			final Color fg = gc.getForeground();
			final Color bg = gc.getBackground();
			gc.setForeground(focused ? getFocusedBackground() : getUnfocusedForeground());
			gc.setBackground(focused ? getFocusedForeground() : getUnfocusedBackground());
			paintHighlight(gc, clipMode, intent);
			gc.setBackground(bg);
			gc.setForeground(fg);
		}
		final Color fg = gc.getForeground();
		final Color bg = gc.getBackground();
		// The icon is painted only for selected rows, in medium blue when focused and gray
		// otherwise. The colours then set for the label follow selection, focus and hover.
		if(getItem().isSelected()) {
			if(focused) {
				gc.setForeground(getOwner().getMediumBlue());
				paintIcon(gc, clipMode, intent);
				gc.setBackground(getOwner().getMediumBlue());
				gc.setForeground(getOwner().getBackgroundColor());
			}
			else {
				gc.setForeground(getOwner().getGray());
				paintIcon(gc, clipMode, intent);
				gc.setBackground(getOwner().getGray());
				gc.setForeground(getOwner().getForegroundColor());
			}
		}
		else {
			if(isHovered()) {
				gc.setForeground(getOwner().getBackgroundColor());
				gc.setBackground(getOwner().getMediumBlue());
			}
			else {
				gc.setForeground(getOwner().getForegroundColor());
				gc.setBackground(getDisabledBackground());
			}
		}
		paintLabel(gc, clipMode, intent);
		// Only the background is restored here. The text uses the caller's original foreground for
		// leaf items and the link colour otherwise.
		gc.setBackground(bg);
		Font f = gc.getFont();
		if(item.isLeaf())
			gc.setForeground(fg);
		else 
			gc.setForeground(getOwner().getLinkColor());
		paintText(gc, clip, clipMode, intent, f);
		// Badges are drawn in the Arial font and mid gray; the caller's font and foreground are
		// put back afterwards.
		gc.setFont(FontCache.getInstance().getArialFont());
		gc.setForeground(getOwner().getMidGray());
		paintControls(gc, clipMode, intent);
		gc.setFont(f);
		gc.setForeground(fg);
	}

	protected abstract void paintIcon(GC gc, int clipMode, int intent);
	protected abstract void paintLabel(GC gc, int clipMode, int intent);
	protected abstract void paintOverlay(GC gc, Rectangle clip, int clipMode, int intent);
	protected abstract void paintHighlight(GC gc, int clipMode, int intent);
	protected abstract void paintText(GC gc, Rectangle clip, int clipMode, int intent, Font f);
	protected abstract WrappedTextLayout createNameLayout();

	@Override
	public void onRefresh() {
		getItem().openDefault();
	}

	public boolean isHovered() {
		return hovered;
	}

	public void paintControls(GC gc, int clipMode, int intent) {
		for(ImageBadge c : hitAreas)
			if(c != null)
				c.paint(gc, clipMode, intent, getItemHeight(), isHovered());
	}

	protected int getItemHeight() {
		return getBounds().height;
	}

	@Override
	public final boolean hitTest(final int x, final int y) {
		// A point outside the row bounds still counts as a hit when a badge's containsPoint
		// accepts it in row-relative coordinates.
		return containsInBounds(x, y) || hitsControl(x, y);
	}

	public boolean containsInBounds(int x, int y) {
		return getBounds().contains(x, y);
	}

	public boolean hitsControl(final int x, final int y) {
		final int dx = x - getBounds().x;
		final int dy = y - getBounds().y;
		for(ImageBadge c : hitAreas)
			if(c != null && c.containsPoint(dx, dy, isHovered()))
				return true;
		return false;
	}

	@Override
	public void onInteract(final ItemsPane view, final Rectangle clip, final int x, final int y) {
		final int dx = x - getBounds().x;
		final int dy = y - getBounds().y;
		for(ImageBadge c : hitAreas)
			if(c != null && c.containsPoint(dx, dy, isHovered())) {
				c.activate();
				break;
			}
	}

	public EProperty getPropertyAt(final int x, final int y) {
		final int dx = x - getBounds().x;
		final int dy = y - getBounds().y;
		for(ImageBadge c : hitAreas)
			if(c != null && c.containsPoint(dx, dy, isHovered()))
				return c.getProperty();
		return null;
	}

	@Override
	public boolean onMouseDown(final int x, final int y) {
		final int dx = x - getBounds().x;
		final int dy = y - getBounds().y;
		for(ImageBadge c : hitAreas)
			if(c != null && c.containsPoint(dx, dy, isHovered()))
				return true;
		return false;
	}

	public boolean isLocked() {
		return item.canOpen();
	}

	@Override
	public void dispose() {
		super.dispose();
		item.release();
		item = null;
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A toolbar button drawn as a rounded box with the image of its target: the hover image while the
 * mouse is over it, the disabled image while the target is disabled. A click runs the target,
 * with the pressed look shown while it runs.
 */
public class SelectableComposite extends Canvas {

	private final TooltipTarget target;

	/**
	 * Set while the mouse is over the button.
	 */
	boolean needsFocus;

	/**
	 * Set on the first button of a group, which is drawn one pixel wider.
	 */
	boolean highlighted;

	/**
	 * Set while a click on the button is handled.
	 */
	boolean pendingRefresh;

	/**
	 * The image drawn now, chosen by refresh.
	 */
	CountedImage currentMenu;

	public SelectableComposite(Composite parent, TooltipTarget target) {
		super(parent, SWT.NONE);
		this.target = target;
		addPaintListener(new RoundedBorderPainter(this, target));
		addListener(SWT.MouseEnter, new RefreshListener8(this));
		addListener(SWT.MouseExit, new RefreshOnEventListener(this));
		addListener(SWT.MouseUp, new ViewerRefreshListener(this, target));
		refresh();
	}

	public Control getControl() {
		return this;
	}

	public void setGroupStart(boolean groupStart) {
		this.highlighted = groupStart;
		redraw();
	}

	/**
	 * Paints the pressed look at once, runs the target, and clears the pressed state.
	 */
	void rebuild() {
		redraw();
		update();
		try {
			target.refreshState();
		} finally {
			pendingRefresh = false;
		}
	}

	/**
	 * Takes the image, tooltip and enabled state from the target and repaints.
	 */
	public void refresh() {
		if (isDisposed() || target.isDisposed()) {
			return;
		}
		boolean enabled = target.isEnabled();
		setEnabled(enabled);
		if (!enabled) {
			currentMenu = target.getDisabledColor();
		} else if (needsFocus) {
			currentMenu = target.getHoverColor();
		} else {
			currentMenu = target.getForeground();
		}
		setToolTipText(target.getToolTipText());
		redraw();
	}
}

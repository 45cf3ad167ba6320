package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scrolls the items pane while a rubber-band (marquee) selection is dragged within margin pixels
 * of its top or bottom edge, and extends the band over the items scrolled into view; the pane's
 * scrollDelta holds the step, 0 while no scrolling is due.
 */
class RubberBandHandler implements MouseMoveListener, Runnable {

	private static final int INTERVAL = 50;

	final ItemsPane owner;
	private final Control control;
	private final int margin;
	private final BrowserFacade browser;
	private int lastX;
	private int lastY;

	RubberBandHandler(ItemsPane owner, Control control, int margin, BrowserFacade browser) {
		this.owner = owner;
		this.control = control;
		this.margin = margin;
		this.browser = browser;
		control.addMouseMoveListener(this);
	}

	public void mouseMove(MouseEvent e) {
		if (!browser.isMarqueeSelectionEnabled() || !owner.marquee.isActive()) {
			owner.scrollDelta = 0;
			return;
		}
		lastX = e.x;
		lastY = e.y;
		int height = control.getSize().y;
		int delta = 0;
		if (e.y < margin)
			delta = e.y - margin;
		else if (e.y > height - margin)
			delta = e.y - height + margin;
		boolean idle = owner.scrollDelta == 0;
		owner.scrollDelta = delta;
		// One timer runs while the pointer stays in the margin.
		if (idle && delta != 0)
			control.getDisplay().timerExec(INTERVAL, this);
	}

	public void run() {
		if (control.isDisposed() || owner.scrollDelta == 0 || !owner.marquee.isActive()) {
			owner.scrollDelta = 0;
			return;
		}
		ScrollBar bar = owner.getVerticalBar();
		bar.setSelection(bar.getSelection() + owner.scrollDelta);
		owner.marquee.extendTo(lastX, lastY);
		owner.itemView.selectInRectangle(owner.marquee.getBounds(), owner.getVisibleArea(), true);
		owner.redraw();
		control.getDisplay().timerExec(INTERVAL, this);
	}
}

/*
 * Keeps a narrow label placed beside an anchor control, recomputing its bounds whenever the
 * control this adapter listens to is moved or resized. The label is hidden unless the watched
 * object's visibility matches the expected flag and the enabled source reports enabled.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class AttachedLabelUpdater extends ControlAdapter {
	private final boolean expectedVisible;
	private final Control anchorControl;
	private final Label label;
	private final MenuAction enabledSource;
	private final int alignment;
	private final VisibilityAware watchedControl;

	AttachedLabelUpdater(final VisibilityAware watched, final boolean expectedVisible,
			final MenuAction enabledSource, final Label label, final Control anchorControl, final int alignment) {
		this.watchedControl = watched;
		this.expectedVisible = expectedVisible;
		this.enabledSource = enabledSource;
		this.label = label;
		this.anchorControl = anchorControl;
		this.alignment = alignment;
	}

	@Override
	public void controlResized(final ControlEvent e) {
		update();
	}

	@Override
	public void controlMoved(final ControlEvent e) {
		update();
	}

	private void update() {
		if (watchedControl.isVisible() != expectedVisible || !enabledSource.isEnabled()) {
			label.setVisible(false);
			return;
		}
		label.setVisible(true);
		Rectangle controlBounds = anchorControl.getBounds();
		int horizontalIndent = (FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 1) ? 1 : 0;
		int x = controlBounds.x + horizontalIndent;
		// With bit 0x4000 set in alignment, the strip moves toward the anchor's right edge: bounds
		// x=100, width=50 and no indent give x=143. Without that bit, a label expecting a hidden
		// target shifts one pixel left.
		if ((alignment & 0x4000) == 0x4000) {
			x = x + controlBounds.width - 7;
		} else if (!expectedVisible) {
			x--;
		}
		// The label is 31 pixels tall, so subtracting 15 centres it vertically: bounds y=10 and
		// height=40 give y=15.
		int y = controlBounds.y + controlBounds.height / 2 - 15;
		label.setBounds(x, y, 8, 31);
	}

}

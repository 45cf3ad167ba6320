package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Lays the items of the pane out again when the pane is resized.
 */
class ResizeEventListener extends ControlAdapter {
	final ItemsPane pane;

	ResizeEventListener(ItemsPane pane) {
		this.pane = pane;
	}

	@Override
	public void controlResized(ControlEvent e) {
		pane.layout();
	}
}

/*
 * Redraws the perspective tree's underlying tree widget every time the control it is attached to
 * is resized.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeRedrawAdapter extends ControlAdapter {
	private final PerspectiveTree readColLabel;
	final PerspectiveComposite owner;

	ResizeRedrawAdapter(PerspectiveComposite composite,
			PerspectiveTree pTree) {
		super();
		owner = composite;
		readColLabel = pTree;
	}

	@Override
	public void controlResized(ControlEvent e) {
		readColLabel.getTree().redraw();
	}

}

/*
 * Refreshes the comment model's view each time the listened control is resized; moves are ignored
 * and the outer panel is only stored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeRefresher extends ControlAdapter {
	final ItemDescriptionPanel outer;
	private final CommentModel model;

	ResizeRefresher(final ItemDescriptionPanel outer, final CommentModel model) {
		this.outer = outer;
		this.model = model;
	}

	@Override
	public void controlResized(final ControlEvent e) {
		model.getView().refresh();
	}
}

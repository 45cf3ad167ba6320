package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A helper to add a mouse down listener to the events listener that is only executed when a state matches (i.e. when the control
 * has the same visibility).
 *
 */
class VisibleClickListener extends MouseAdapter {
	private final VisibilityAware control;
	private final boolean visibleState;
	private final MenuAction action;
	VisibleClickListener(VisibilityAware control, boolean visibleState, MenuAction action) {
		this.control = control;
		this.visibleState = visibleState;
		this.action = action;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Only the primary button (1) triggers, and only while visibility equals the expected
		// state.
		if (control.isVisible() == visibleState && e.button == 1) {
			action.execute();
		}
	}
}

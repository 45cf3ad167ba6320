/*
 * SWT listener that, while the target reports itself enabled, marks the viewer's refresh as
 * pending, then rebuilds and refreshes it; events arriving while it is disabled are ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ViewerRefreshListener implements Listener {
	private final TooltipTarget enabledCheck;
	final SelectableComposite viewer;

	ViewerRefreshListener(SelectableComposite viewer, TooltipTarget enabledCheck) {
		this.viewer = viewer;
		this.enabledCheck = enabledCheck;
	}

	public void handleEvent(Event event) {
		if (!this.enabledCheck.isEnabled()) {
			return;
		}
		this.viewer.pendingRefresh = true;
		this.viewer.rebuild();
		this.viewer.refresh();
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

/**
 * A ControlListener that passes the moves and resizes of the pane's parent
 * on to the transfer item facade
 * 
 */
class PositionSyncListener extends ControlAdapter {
    final DownloadsPane pane;
    private final TransferItemFacade listener;

	PositionSyncListener(DownloadsPane pane, TransferItemFacade listener) {
		this.pane = pane;
		this.listener = listener;
	}

	@Override
	public void controlMoved(ControlEvent e) {
	    // Moves pass the parent's location on as the minimum size.
	    Point location = this.pane.parent.getLocation();
	    this.listener.setMinSize(this.pane.account, location);
    }

	@Override
	public void controlResized(ControlEvent e) {
	    // Resizes pass the parent's size on as the maximum size.
	    Point size = this.pane.parent.getSize();
	    this.listener.setMaxSize(this.pane.account, size);
	}
}

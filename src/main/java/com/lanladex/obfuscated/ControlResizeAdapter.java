/*
 * Calls the owning TimeTravelPane's recreateBackgroundImage on every resize event of the control
 * it is registered on.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ControlResizeAdapter extends ControlAdapter {
	final TimeTravelPane owner;

	ControlResizeAdapter(TimeTravelPane timetravelPane) {
		this.owner = timetravelPane;
	}

	@Override
	public void controlResized(ControlEvent e) {
		owner.recreateBackgroundImage();
	}
}

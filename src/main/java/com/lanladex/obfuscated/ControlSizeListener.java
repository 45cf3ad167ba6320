/*
 * Keeps a control's grid-layout size hints equal to its actual size after each resize.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

class ControlSizeListener implements ControlListener {

	public void controlMoved(final ControlEvent e) {
	}

	/**
	 * Stores the control's current size as its layout size hints.
	 */
	public void controlResized(final ControlEvent e) {
		// Assumes the layout data is GridData; any other kind throws ClassCastException.
		final Control control = (Control) e.widget;
		((GridData) control.getLayoutData()).heightHint = control.getSize().y;
		((GridData) control.getLayoutData()).widthHint = control.getSize().x;
	}
};

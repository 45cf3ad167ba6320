/*
 * Toggles the mode of the owning pane's filter each time a mouse button is pressed on the control
 * it listens to.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownHandler3 extends MouseAdapter {

		final TimeTravelPane owner;

		MouseDownHandler3(TimeTravelPane pane) {
			super();
			owner = pane;
		}

		public void mouseDown(MouseEvent e) {
			owner.filter.toggleMode();
		}
	}

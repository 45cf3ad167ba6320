/*
 * Mouse listener that calls step(false) on the TimeMachineFilter it was built with on every
 * mouse-down, regardless of button or position.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownToggle extends MouseAdapter {
		final TimeTravelPane owner;
		private final TimeMachineFilter filter;

		MouseDownToggle(TimeTravelPane pane,
				TimeMachineFilter timeMachineFilter) {
			
			owner = pane;
			
			filter = timeMachineFilter;
		}

		@Override
		public void mouseDown(MouseEvent event) {
			filter.step(false);
		}
	}

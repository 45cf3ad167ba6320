/*
 * Mouse listener that opens its StatusBar's transfer page on every mouse-down event, whatever the
 * button or position.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownHandler4 extends MouseAdapter {
		final StatusBar status;

		MouseDownHandler4(StatusBar statusBar) {
			status = statusBar;
		}

		@Override
		public void mouseDown(MouseEvent event) {
			status.openTransferPage();
		}
	}

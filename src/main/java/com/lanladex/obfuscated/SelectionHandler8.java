/*
 * Selection listener that calls publish on its SharePanel each time the widget is selected. An
 * InterruptedException from publish restores the thread's interrupt flag instead of propagating.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler8 extends SelectionAdapter {

	final SharePanel handler;

	SelectionHandler8(SharePanel panel) {
		this.handler = panel;
	}

	public void widgetSelected(SelectionEvent se) {
		try {
			// publish throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			handler.publish();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

/*
 * Disposes the controller's icon source when the watched widget is disposed, so its resources are
 * released together with the widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DialogDisposeListener implements DisposeListener {


	final DialogController controller;

	DialogDisposeListener(DialogController controller) {
		this.controller = controller;
	}

	public void widgetDisposed(DisposeEvent event) {
		controller.iconSource.dispose();
	}
	
}

/*
 * SWT listener that rebuilds the tray controller's menu on every event it receives, whatever the
 * event's type.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

 class ForwardingListener2 implements Listener {
	 final TrayController target;

	ForwardingListener2(TrayController controller) {
		target = controller;
	}

	@Override
	public void handleEvent(Event event) {
		target.buildMenu();
	}
}

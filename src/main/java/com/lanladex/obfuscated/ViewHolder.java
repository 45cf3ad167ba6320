/*
 * When the watched widget is disposed, queues a ShellDisposer on the tip shell's display through
 * asyncExec.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewHolder implements DisposeListener {
	final NotificationTip parent;

	ViewHolder(NotificationTip tip) {
		super();
		parent = tip;
	}

	public void widgetDisposed(DisposeEvent event) {
		parent.getShell().getDisplay().asyncExec(new ShellDisposer(this));
	}

}

/*
 * When the widget is disposed, disposes four icons held by the owning panel: pro, close, minimize
 * and restore.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class OwnerDisposeListener implements DisposeListener {
	final ProPromoPanel owner;

	OwnerDisposeListener(ProPromoPanel owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent event) {
		this.owner.proIcon.dispose();
		this.owner.closeIcon.dispose();
		this.owner.minimizeIcon.dispose();
		this.owner.restoreIcon.dispose();
	}
}

/*
 * Disposes the given counted image when the widget this listener is registered on is disposed, so
 * the image is released along with that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposeListener implements DisposeListener {
	final TooltipListener store;
	private final CountedImage disposable;

	ImageDisposeListener(TooltipListener store, CountedImage i) {
		this.store=store;
		this.disposable=i;
	}
	
	public void widgetDisposed(DisposeEvent e) {
		disposable.dispose();
	}
}

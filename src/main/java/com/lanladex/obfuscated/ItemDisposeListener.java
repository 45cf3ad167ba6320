/*
 * Disposes one counted image when the widget it listens on is disposed, so the image lives only as
 * long as that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ItemDisposeListener implements DisposeListener {

	final ItemOverlayBase owner;
	private final CountedImage item;

	ItemDisposeListener(ItemOverlayBase owner, CountedImage image) {
		this.owner = owner;
		this.item = image;
	}

	public void widgetDisposed(DisposeEvent e) {
		item.dispose();
	}
}

/*
 * Frees its counted image once the widget it is attached to is disposed; the owner reference is
 * kept but not used here.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ResourceDisposeListener3 implements DisposeListener {

	final ItemOverlayBase owner;
	private final CountedImage resource;

		ResourceDisposeListener3(ItemOverlayBase owner, CountedImage image) {
			this.owner = owner;
			this.resource = image;
		}

		public void widgetDisposed(DisposeEvent e) {
			resource.dispose();
		}
}

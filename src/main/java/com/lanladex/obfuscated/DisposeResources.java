/*
 * Releases an SWT Image and Region when the widget this listener is registered on is disposed, so
 * both are freed together with it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Region;

class DisposeResources implements DisposeListener {
	private final Image image;
	private final Region region;

	DisposeResources(Image image, Region region) {
		this.image = image;
		this.region = region;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		image.dispose();
		region.dispose();
	}
}

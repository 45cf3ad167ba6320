package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the warning image when the label showing it is disposed.
 */
class WidgetDisposer2 implements DisposeListener {

	final TradePropertiesPanel owner;
	private final CountedImage image;

	WidgetDisposer2(TradePropertiesPanel owner, CountedImage image) {
		this.owner = owner;
		this.image = image;
	}

	public void widgetDisposed(DisposeEvent e) {
		image.dispose();
	}
}

/*
 * Disposes a CountedImage when the widget this listener is attached to is disposed, so the image
 * is released together with that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeForwarder implements DisposeListener {

	final HoverPopup owner;
	private final CountedImage image;

	DisposeForwarder(HoverPopup outer, CountedImage ci2) {
		owner= outer;
		image= ci2;
	}

	public void widgetDisposed(DisposeEvent e) {
		image.dispose();
	}

}

/*
 * Frees a foreground and a background SWT color when the widget it listens to is disposed, since
 * SWT colors hold native resources.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * Disposes the colors this is used with.
 */
class ColorDisposeListener2 implements DisposeListener {
	final DetailsView owner;
	private final Color foreground, background;
	
	ColorDisposeListener2(DetailsView owner, Color foreground, Color background) {
		this.owner = owner;
		this.foreground = foreground;
		this.background = background;
	}
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Both colors become unusable after this, so neither may still be in use by another
		// widget.
		foreground.dispose();
		background.dispose();
	}
}

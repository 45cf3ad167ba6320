/*
 * SWT dispose listener that disposes its CountedImage when the widget is disposed; the
 * ImageLoadTask it keeps goes unused here.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WidgetDisposeListener2 implements DisposeListener {
	final ImageLoadTask task;
	private final CountedImage img;

	WidgetDisposeListener2(final ImageLoadTask iLT, final CountedImage ci) {
		task = iLT;
		img = ci;
	}

	public void widgetDisposed(final DisposeEvent e) {
		img.dispose();
	}
}

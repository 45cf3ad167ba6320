package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes every image handle in the list when the widget goes away; the list must hold only
 * CountedImage.
 */
class DisposeAllListener implements DisposeListener {

	private final List disposables;

	DisposeAllListener(List disposables) {
		this.disposables = disposables;
	}

	public void widgetDisposed(DisposeEvent e) {
		// Entries of another type fail the cast with a ClassCastException and stop the loop.
		for (Iterator iter = disposables.iterator(); iter.hasNext();) {
			CountedImage element = (CountedImage) iter.next();
			element.dispose();
		}

	}
}

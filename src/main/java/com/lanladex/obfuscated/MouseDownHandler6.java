/*
 * Submits the owning search box's query as soon as a mouse button is pressed; double-clicks and
 * releases do nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseDownHandler6 implements MouseListener {

	MouseDownHandler6(final SearchBox searchBox) {
		owner = searchBox;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {

	}

	@Override
	public void mouseDown(final MouseEvent e) {
		owner.submitQuery();
	}

	@Override
	public void mouseUp(final MouseEvent e) {

	}

	final SearchBox owner;
}

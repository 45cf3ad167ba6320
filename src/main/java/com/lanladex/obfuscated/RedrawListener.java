/*
 * Selection listener that redraws its ItemsPane on each widget selection and ignores default
 * selection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedrawListener implements SelectionListener {
	final ItemsPane target;

	RedrawListener(ItemsPane screen) {
		target = screen;
	}

	public void widgetSelected(SelectionEvent e) {
		target.redraw();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}

/*
 * Opens help on the footer pane when the widget is selected; default selection is deliberately a
 * no-op.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionCallbackAdapter implements SelectionListener {
	final FooterPane target;

	SelectionCallbackAdapter(final FooterPane window) {
		this.target = window;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		target.showHelp();
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes the target of a clicked link in the footer's extra link to the footer.
 */
class ExtraLinkListener extends SelectionAdapter {
	final FooterPane pane;

	ExtraLinkListener(FooterPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.setInfo(e.text);
	}
}

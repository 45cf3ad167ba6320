/*
 * Calls the panel's layoutContents each time the watched SWT widget loses focus; focus gained
 * keeps FocusAdapter's empty default.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostAdapter extends FocusAdapter {

    final GridRefreshable host;
	
	FocusLostAdapter(GridRefreshable panel) {
		this.host = panel;
	}

	
	@Override
	public void focusLost(final FocusEvent e) {
	    // Delegates all focus-lost handling to the panel.
	    host.layoutContents();
	}
}

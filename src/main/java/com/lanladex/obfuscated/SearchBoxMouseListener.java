/*
 * Mouse listener that clears the search box and notifies on any button press. Button release and
 * double click do nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class SearchBoxMouseListener implements MouseListener {
	final SearchBox panel;

	SearchBoxMouseListener(SearchBox panel) {
		this.panel = panel;
	}

	public void mouseDoubleClick(MouseEvent event) {
	}

	public void mouseUp(MouseEvent event) {
	}

	public void mouseDown(MouseEvent event) {
		panel.clearAndNotify();
	}

}

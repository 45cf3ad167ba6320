package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the clear icon of the search panel clears the search.
 */
class OptionsButtonListener extends MouseAdapter {

	final SearchBox owner;

	OptionsButtonListener(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.clearAndNotify();
	}
}

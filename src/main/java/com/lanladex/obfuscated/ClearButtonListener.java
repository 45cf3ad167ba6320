package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the search icon of the search panel submits the query.
 */
class ClearButtonListener extends MouseAdapter {

	final SearchBox owner;

	ClearButtonListener(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.submitQuery();
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The icons of the native search field: the cancel icon clears the search, the search icon
 * submits it.
 */
class SearchTextSelectionListener extends SelectionAdapter {

	final SearchBox owner;

	SearchTextSelectionListener(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		if (e.detail == SWT.ICON_CANCEL) {
			owner.clearAndNotify();
		} else if (e.detail == SWT.ICON_SEARCH) {
			owner.submitQuery();
		}
	}
}

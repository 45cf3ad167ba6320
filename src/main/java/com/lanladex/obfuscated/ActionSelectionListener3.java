/*
 * Selection handler that opens the home of the given invitation node when its widget is selected,
 * keeping the view it belongs to in owner.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener3 extends SelectionAdapter {
	final DetailsView owner;
	private final GroupInvitationNode callback;

	ActionSelectionListener3(final DetailsView v, final GroupInvitationNode callback) {
		this.owner = v;
		this.callback = callback;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		callback.openHome();
	}
}

/*
 * On any selection of the widget it is attached to, asks the owning share permissions panel to
 * copy its selected links.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionRefreshListener extends SelectionAdapter {
	final SharePermissionsPanel owner;

	SelectionRefreshListener(final SharePermissionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.copySelectedLinks();
	}
}

/*
 * On selection, asks the weblink dialog to copy its link text to the clipboard, using the
 * composite supplied at construction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CompositeSelectionListener extends SelectionAdapter {
    final WeblinkDialog owner;
	private final Composite composite;

    CompositeSelectionListener(WeblinkDialog promptDialog, Composite composite) {
        owner = promptDialog;
		this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The dialog's link text field is read when the selection happens, not when the listener
        // is built.
        owner.copyToClipboard(composite, owner.linkText);
    }
}

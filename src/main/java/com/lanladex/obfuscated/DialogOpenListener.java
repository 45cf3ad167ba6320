/*
 * Selection listener that copies the owning share dialog's linkText to the clipboard through the
 * dialog's copyToClipboard, using the composite given at construction; linkText is read when the
 * widget is selected, not when the listener is built.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class DialogOpenListener extends SelectionAdapter {
    final ShareDialog owner;
    private final Composite parent;

    DialogOpenListener(ShareDialog owner, Composite parent) {
        super();
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copyToClipboard(parent, owner.linkText);
    }
}

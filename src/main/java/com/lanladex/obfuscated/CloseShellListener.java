/*
 * An SWT selection listener that closes the shell holding the composite it was built with whenever
 * its widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CloseShellListener extends SelectionAdapter {

    final ShareDialogPanel owner;
    private final Composite parent;

    CloseShellListener(ShareDialogPanel a, Composite c) {
        owner = a;
        parent = c;
    }

    @Override
    public void widgetSelected(final SelectionEvent sev) {
        // getShell resolves the composite's top-level window, so the whole dialog closes and not
        // just the panel.
        parent.getShell().close();
    }
}

/*
 * Routes an SWT selection to the owning ContactDialogComposite by calling its editSelected method;
 * the event itself is never read.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener7 extends SelectionAdapter {
    final ContactDialogComposite owner;

    ActionSelectionListener7(ContactDialogComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.editSelected();
    }
}

// Password option of AccessControlPage: the row labels are bold exactly while the password option is selected.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionForwarder4 extends SelectionAdapter {

    final AccessControlPage owner;

    SelectionForwarder4(AccessControlPage owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.setLabelFont(owner.passwordButton.getSelection());
    }
}

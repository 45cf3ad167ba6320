/*
 * Selection listener that passes the current state of the dialog's enable checkbox to its
 * setEnabled each time a selection event arrives.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonListener extends SelectionAdapter {

    final ProxySettingsDialog owner;

    ButtonListener(ProxySettingsDialog proxySettingsDialog) {
        super();
        this.owner = proxySettingsDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setEnabled(owner.enabledCheck.getSelection());
    }

}

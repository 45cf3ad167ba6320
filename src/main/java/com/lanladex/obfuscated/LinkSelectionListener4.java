/*
 * Forwards a selection on a status bar link to the owner's controller, passing the event text to
 * openLink.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener4 extends SelectionAdapter {
    final StatusBar owner;

    LinkSelectionListener4(StatusBar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.controller.openLink(e.text);
    }
}

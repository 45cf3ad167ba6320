/*
 * Forwards a plain selection on a widget to the dialog's pasteImage; default selection is ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionForwarder implements SelectionListener {
    final CreateIconDialog target;

    SelectionForwarder(CreateIconDialog target) {
        this.target = target;
    }

    public void widgetSelected(SelectionEvent event) {
        target.pasteImage();
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}

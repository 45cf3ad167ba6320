/*
 * Refreshes the composite once per pending focus request. The flag is cleared before the refresh,
 * so later events do nothing until needsFocus is set again.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshOnEventListener implements Listener {

    final SelectableComposite composite;

    RefreshOnEventListener(SelectableComposite composite) {
        this.composite = composite;
    }

    public void handleEvent(Event event) {
        if(composite.needsFocus) {
            composite.needsFocus = false;
            composite.refresh();
        }
        
    }
}

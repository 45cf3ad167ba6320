/*
 * Closes the TooltipListener dialog on any event it is registered for, without reading the event.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TooltipHoverListener implements Listener {
    final TooltipListener dialog;

    TooltipHoverListener (TooltipListener dialog) {
        this.dialog = dialog;
    }

    public void handleEvent (Event e) {
        this.dialog.close ();
    }
}

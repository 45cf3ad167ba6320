// DisposeRunnable needs it: the listener whose owner widget it disposes, later on the UI thread.
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Disposes its owner widget after the first event it hears; the dispose runs later on the UI
 * thread (DisposeRunnable), so the event is handled to its end first.
 */
class OnceEventListener implements Listener {
    final Widget owner;

    OnceEventListener(Widget owner) {
        this.owner = owner;
    }

    public void handleEvent(Event event) {
        if (!owner.isDisposed()) {
            owner.getDisplay().asyncExec(new DisposeRunnable(this));
        }
    }
}

/*
 * Ties the list panel's lifetime to a widget: when that widget is disposed, the panel's shutDown
 * is called.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShutdownOnDisposeListener implements DisposeListener {
    final ListPanel owner;

    ShutdownOnDisposeListener(ListPanel panel) {
        owner = panel;
    }

    public void widgetDisposed(DisposeEvent disposeevent) {
        owner.shutDown();
    }
}

/*
 * Disposes the owning ExpandablePanel's editIcon when the widget this listener is attached to is
 * disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener {

    final ExpandablePanel owner;

    DisposeHandler(ExpandablePanel expandablePanel) {
        owner = expandablePanel;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        owner.editIcon.dispose();
    }
}

/*
 * Disposes an ItemTitleCanvas's iconProvider when a widget is disposed, then clears the field, so
 * later calls do nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ResourceDisposeListener2 implements DisposeListener {
    ResourceDisposeListener2(ItemTitleCanvas itemTitleCanvas) {
        owner = itemTitleCanvas;
    }

    final ItemTitleCanvas owner;

    public void widgetDisposed(DisposeEvent e) {
        if (owner.iconProvider != null) {
            owner.iconProvider.dispose();
            // Clearing the field keeps the provider from being disposed twice.
            owner.iconProvider = null;
        }
    }
}

/*
 * Listener that disposes the panel's backup and sync images when its widget is disposed, freeing
 * the native resources the SWT images hold.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Loesche die Images bei wegklicken (dispose()) des Dialoges
 *
 */
class WidgetDisposer3 implements DisposeListener {
    final BackupSyncPanel   panel;

    WidgetDisposer3(BackupSyncPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // The panel's fields still refer to these images afterwards, so the panel must not draw
        // them again once this has run.
        panel.backupImage.dispose();
        panel.syncImage.dispose();        
    }
}

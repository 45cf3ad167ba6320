/*
 * Selection listener for the first-startup proxy panel: each selection opens a proxy settings
 * dialog on the panel's shell, backed by the application's proxy settings, and blocks until it
 * closes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener extends SelectionAdapter {
    final FirstStartupProxyPanel panel;

    OpenDialogListener(FirstStartupProxyPanel firstStartupProxyPanel) {
        this.panel = firstStartupProxyPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        ProxySettingsDialog dialog = new ProxySettingsDialog(this.panel.getShell(), new InternetProxyPropertiesFacade(new ProxySettings2(AppState.applicationInfo)));
        dialog.open();
        dialog.waitForClose();
    }
}

/*
 * After each key release, clears the login panel's error and re-evaluates the OK button, and
 * submits the login on either of the two key codes below.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SearchKeyListener extends KeyAdapter {
    final LoginPanel panel;

    SearchKeyListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override // org.eclipse.swt.events.KeyAdapter
    public void keyReleased(KeyEvent event) {
        this.panel.clearError();
        this.panel.updateOkEnabled();
        // Checked after updateOkEnabled, so the input just typed decides whether OK is enabled.
        if ((event.keyCode == 13 || event.keyCode == 16777296) && this.panel.okButton.isEnabled()) {
            this.panel.submitLogin();
        }
    }
}

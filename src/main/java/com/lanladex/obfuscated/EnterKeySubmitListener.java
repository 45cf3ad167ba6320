/*
 * Re-evaluates the login panel's OK button on every key press. It then submits the login when
 * Enter or keypad Enter is pressed while OK is enabled.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeySubmitListener extends KeyAdapter {
    final LoginPanel form;

    EnterKeySubmitListener(LoginPanel form) {
        this.form = form;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        form.updateOkEnabled();
        if((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && form.okButton.isEnabled()) {
            form.submitLogin();
        }
    }
}

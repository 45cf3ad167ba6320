/*
 * Refreshes the OK state on every key press, then submits the login panel when one of two key
 * codes is pressed while OK is enabled.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener3 extends KeyAdapter
{
    final LoginPanel form;
    
    EnterKeyListener3(LoginPanel panel)
    {   
        this.form = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        form.updateOkEnabled();

        if (((e.keyCode == 13) || (e.keyCode == 16777296)) && 
                (form.okButton.isEnabled()))
            form.submitLogin();
    }
}

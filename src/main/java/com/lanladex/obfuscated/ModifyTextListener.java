/*
 * On every text change in the account dialog, validates the input and then updates the OK button,
 * so the button update comes after validation.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyTextListener implements ModifyListener
{
    final CreateAccountDialog dialog;
    
    ModifyTextListener(final CreateAccountDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void modifyText(final ModifyEvent modifyEvent) {
        this.dialog.validate();
        this.dialog.updateOkButtonState();
    }
}

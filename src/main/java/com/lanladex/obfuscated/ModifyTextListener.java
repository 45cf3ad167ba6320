package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Revalidates the dialog and updates its OK button on every text change.
 */
class ModifyTextListener implements ModifyListener
{
    final CreateAccountDialog textField;
    
    ModifyTextListener(final CreateAccountDialog textField) {
        super();
        this.textField = textField;
    }
    
    @Override
    public void modifyText(final ModifyEvent modifyEvent) {
        this.textField.validate();
        this.textField.updateOkButtonState();
    }
}

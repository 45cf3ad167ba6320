/*
 * Modify listener that makes the owning CreateAccountDialog recompute its OK button state on each
 * text change.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener3 implements ModifyListener {
    final CreateAccountDialog owner;

    TextChangeListener3(CreateAccountDialog createAccountEntryWizardPage) {
        owner = createAccountEntryWizardPage;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        owner.updateOkButtonState();
    }
}

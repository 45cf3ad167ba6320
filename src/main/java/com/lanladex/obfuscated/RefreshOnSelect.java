/*
 * Selection listener that makes the owning CreateAccountDialog recompute its OK button state each
 * time the widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnSelect extends SelectionAdapter {
    final CreateAccountDialog owner;

    RefreshOnSelect(CreateAccountDialog createAccountEntryWizardPage) {
        owner = createAccountEntryWizardPage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateOkButtonState();
    }
}

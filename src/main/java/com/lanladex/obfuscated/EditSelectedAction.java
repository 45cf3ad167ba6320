/*
 * Selection listener that asks the owning CreateAccountDialog's controller to open its second link
 * each time the widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectedAction extends SelectionAdapter {
    final CreateAccountDialog owner;

    EditSelectedAction(CreateAccountDialog createAccountEntryWizardPage) {
        owner = createAccountEntryWizardPage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.getController().openSecondLink();
    }
}

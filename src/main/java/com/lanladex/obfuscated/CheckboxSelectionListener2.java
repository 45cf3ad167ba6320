/*
 * Listens for selection changes on a dialog's first option and keeps the dialog's controller and
 * second option consistent with it. The default-selection event is ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CheckboxSelectionListener2 implements SelectionListener {

    final ResizeDialog owner;

    CheckboxSelectionListener2(ResizeDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent ev) {
    }

    public void widgetSelected(SelectionEvent ev) {
        ((ResizeDialogFacade)owner.getController()).
                setEnabled(owner.optionOneButton.getSelection());
        // Clearing option one also clears option two, so option two cannot stay selected while
        // option one is off.
        if (!owner.optionOneButton.getSelection()) {
            owner.optionTwoButton.setSelection(false);
        }
    }
}

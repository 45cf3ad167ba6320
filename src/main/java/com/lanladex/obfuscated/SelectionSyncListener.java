package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Copies the state of the resize dialog's second checkbox to its controller.
 */
class SelectionSyncListener implements SelectionListener {

    final ResizeDialog owner;

    SelectionSyncListener(ResizeDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent ev) {
    }

    public void widgetSelected(SelectionEvent ev) {
        ((ResizeDialogFacade) owner.getController()).setChanged(owner.optionTwoButton.getSelection());
    }
}

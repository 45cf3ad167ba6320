/*
 * Reacts to a selection by opening a settings dialog on a fresh row model from the owner page's
 * facade, then blocking until the dialog closes. The page is refreshed whether or not the dialog
 * was confirmed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AccessSettingsListener extends SelectionAdapter {

    final AccessControlPage owner;

    AccessSettingsListener(AccessControlPage accesscontrolpage) {
        super();
        owner = accesscontrolpage;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        ChildrenNode node = ((AccessControlFacade) owner
                .getModel()).createRowModel();
        SettingsDialog dlg = new SettingsDialog(owner.descriptionLabel
                .getShell(), node);
        dlg.open();

        dlg.waitForClose();

        if (dlg.isConfirmed()) {
            boolean bHasAccessOrPassword = ((AccessControlFacade) owner
                    .getModel()).hasAccessOrPassword();
            // Exactly one of anonymous and password ends up selected. A true result selects
            // password and a false one selects anonymous, while user is always cleared.
            owner.anonymousButton.setSelection(!bHasAccessOrPassword);
            owner.passwordButton.setSelection(bHasAccessOrPassword);
            owner.setLabelFont(bHasAccessOrPassword);
            owner.userButton.setSelection(false);
        }

        owner.refresh();

    }
}

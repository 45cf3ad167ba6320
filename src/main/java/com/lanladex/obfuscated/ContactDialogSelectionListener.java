/*
 * When the indirect-messages button turns selected, sets the account settings' favorite flag to
 * true and shows any resulting FeedbackException in a feedback dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContactDialogSelectionListener extends SelectionAdapter {
    final ContactDialog2 dialog;

    ContactDialogSelectionListener(ContactDialog2 contactDialog) {
        super();
        this.dialog = contactDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent selection) {
        // Only the enabling action is handled; clearing the button changes nothing.
        if (dialog.indirectMessagesButton.getSelection()) {
            try {
                // The inner catch wraps ItemEmptyException in a FeedbackException with a localized
                // message, so the outer catch reports it through the same dialog.
                try {
                    ElementFacade.getAccountSettings().setFavorite(true);
                } catch (ItemEmptyException e) {
                    throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.IndirectMessages"), e);
                }
            } catch (FeedbackException e) {
                // The dialog opens on the button's own shell.
                new FeedbackDialog(dialog.indirectMessagesButton.getShell(), e).open();
            }
        }
    }
}

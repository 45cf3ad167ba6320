/*
 * Handles a click on the delete control in the contact dialog. It takes the Identity stored on the
 * first selected table row and removes it from the dialog's contact list, then refreshes the
 * dialog. An email identity is refused while the dialog reports a single remaining entry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteContactSelectionListener extends SelectionAdapter {

    DeleteContactSelectionListener(ContactDialogComposite contactDialog) {
        super();
        dialog = contactDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        try {
            Identity contact = (Identity) dialog.contactTable.getSelection()[0]
                    .getData();
            if (contact instanceof EmailIdentity && dialog.isSingleRemainingEntry())
                throw new FeedbackException(LocalizedMessages
                        .getString("Error.ContactDialog.DeleteEmail"));
            dialog.getContacts().remove(contact);
            dialog.refreshContent();
        } catch (FeedbackException e) {
            // A refusal leaves the contact list unchanged and shows the localized message in a
            // feedback dialog over the parent's shell.
            new FeedbackDialog(dialog.getParent().getShell(), e).open();
        }
    }

    final ContactDialogComposite dialog;
}

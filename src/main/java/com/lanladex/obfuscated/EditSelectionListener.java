/*
 * Handles a selection by opening a contact dialog over the owner's contacts and waiting until it
 * closes. On confirmation it adds the entered contact with its public flag. A FeedbackException
 * from these steps is shown in a FeedbackDialog instead of propagating.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {

    final ContactDialogComposite owner;

    EditSelectionListener( ContactDialogComposite owner ) {
        this.owner = owner;
    }

    public void widgetSelected( SelectionEvent event ) {
        try {
            final ContactDialog model = new ContactDialog( owner.getContacts() );
            ContactDialog2 dialog = new ContactDialog2( owner.getParent().getShell(),
                                                                                model );
            dialog.open();
            dialog.waitForClose();
            // A cancelled dialog leaves the contacts and the composite untouched.
            if ( dialog.isConfirmed() ) {
                owner.getContacts().addContact( model.getValue(), model.isPublic() );
                // Refreshes this composite only after the contact has been stored.
                owner.refreshContent();
            }
        }
        catch ( FeedbackException exc ) {
            new FeedbackDialog( owner.getParent().getShell(), exc ).open();
        }
    }
}

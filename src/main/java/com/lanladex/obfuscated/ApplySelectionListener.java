/*
 * Handles a button press by taking the key info from the dialog's model, or a new Password when
 * none is set, letting the user edit it through the dialog, storing the result back in the model
 * and refreshing the message text from it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ApplySelectionListener extends SelectionAdapter {

    final ShareDialog2 dialog;

    private final Composite parent;

    ApplySelectionListener(ShareDialog2 dialog, final Composite parent) {
        super();
        this.dialog = dialog;
        this.parent = parent;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        try {
            Password passwordInfo = ((ShareDialogFacade)dialog.getModel()).getKeyInfo();
            if (passwordInfo == null) {
                passwordInfo = new Password();
            }
            // A TaskAbortedException thrown here skips the store and refresh below, so cancelling
            // leaves the model and the message text unchanged.
            passwordInfo = dialog.promptForSelection(passwordInfo);
            ((ShareDialogFacade)dialog.getModel()).setKeyInfo(passwordInfo);
            dialog.messageText.setText(((ShareDialogFacade)dialog.getModel()).getMessage(dialog.messageText.getText()));
        }
        catch (TaskAbortedException e2) {
        }
        catch (FeedbackException ex) {
            new FeedbackDialog(this.parent.getShell(), ex).open();
        }
        catch (InterruptedException e3) {
            // Restores the interrupt flag so callers further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
    
}

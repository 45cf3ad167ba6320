/*
 * Button listener that lets the user pick friends and appends their identifiers to the share
 * dialog's recipient field. It shows a wait cursor, builds a friend selection from the current
 * field text, opens a settings dialog and blocks until it closes. Then it reads the chosen
 * friends, merges their names into the field and refreshes the dialog. A not-logged-in error is
 * shown in a feedback dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class FriendsButtonListener extends SelectionAdapter {
    final ShareDialog2 dialog;
    private final Composite parent;

    FriendsButtonListener(ShareDialog2 dialog, Composite parent) {
        this.dialog = dialog;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // createSession throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            // The finally block clears this cursor even when the session cannot be created or the
            // dialog throws.
            WidgetFactory.showWaitCursor(parent.getShell());
            try {
                ShareDialogFacade facade = (ShareDialogFacade) dialog.getModel();
                FriendSelectionDialog pick = facade.createSession(parent.getShell(), dialog.toText.getText());
                SettingsDialog settingsDialog = new SettingsDialog(parent.getShell(), pick);
                settingsDialog.open();
                settingsDialog.waitForClose();
                // Selected friends must be collected before getSelectedFriends is read, or the
                // list may not reflect the dialog's choices.
                pick.collectSelectedFriends();
                ArrayList<Identity> selection = pick.getSelectedFriends();
                String text = dialog.toText.getText();
                // Names are appended one at a time to the growing text, so a name added earlier in
                // the loop is not added again.
                for (Identity identity : selection) {
                    text = appendName(text, identity.getIdentifier());
                }
                dialog.toText.setText(text);
                dialog.refreshContent();
            } finally {
                WidgetFactory.clearWaitCursor(parent.getShell());
            }
        } catch (NotLoggedInModelException e1) {
            new FeedbackDialog(parent.getShell(), new FeedbackException(e1)).open();
        } catch (InterruptedException e1) {
			// Interruption ends the action without changing the field and restores the thread's
			// interrupt flag.
			Thread.currentThread().interrupt();
        }
    }

    private String appendName(String text, String name) {
        String result;
        // The check is a substring match on the whole text: empty text plus "ann" gives "ann",
        // "ann" plus "bob" gives "ann, bob", and "ann," plus "bob" gives "ann,bob".
        if (!text.contains(name)) {
            if (text.length() != 0 && !text.trim().endsWith(","))
                result = text + ", " + name;
            else
                result = text + name;
        } else {
            result = text;
        }
        return result;
    }
}

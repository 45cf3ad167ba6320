/*
 * On selection, builds a Twitter status URL from a localized message plus the stored share text.
 * It passes that URL, with the parent composite's display, to loadImage on the IconCache service.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShareInviteListener extends SelectionAdapter {
    final InviteWizardPage owner;
    private final String shareText;
    private final Composite parent;

    ShareInviteListener(InviteWizardPage clipboardOwner, String string, Composite composite) {
        owner = clipboardOwner;
        shareText = string;
        parent = composite;
    }

    public void widgetSelected(SelectionEvent e) {
        // If the controller's item is a GroupItem, the group message is used with shareText as its
        // argument. Every other item concatenates the Invitable.FacebookMsg string, a space and
        // shareText.
        String twitterText = owner.getController().getItem() instanceof GroupItem ? LocalizedMessages.getString("InvitableGroup.Twitter.Message", shareText) :
                LocalizedMessages.getString("Invitable.FacebookMsg") + " " + shareText;
        // Every space becomes '+', so "see this link" becomes "see+this+link". No other characters
        // are changed.
        twitterText = twitterText.replace(" ", "+");
        String url = "http://www.twitter.com/home?status=" + twitterText;

        IconCache browserLauncher = FacadeApplication.getService(IconCache.class);
        browserLauncher.loadImage(parent.getDisplay(), url);
    }
}

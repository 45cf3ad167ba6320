/*
 * On selection, builds a Facebook share URL by appending the stored shareUrl as its u parameter.
 * It passes that URL, with the parent composite's display, to loadImage on the IconCache service
 * obtained from FacadeApplication.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class FacebookShareListener extends SelectionAdapter {
    final InviteWizardPage owner;
    private final String shareUrl;
    private final Composite parent;

    FacebookShareListener(InviteWizardPage clipboardOwner, String string, Composite composite) {
        owner = clipboardOwner;
        shareUrl = string;
        parent = composite;
    }

    public void widgetSelected(SelectionEvent e) {
        String url = "http://www.facebook.com/share.php?u="
                        + shareUrl;

        IconCache browserLauncher = FacadeApplication.getService(IconCache.class);
        browserLauncher.loadImage(parent.getDisplay(), url);
    }
}

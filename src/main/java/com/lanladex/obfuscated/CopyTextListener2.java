/*
 * On selection, copies the current text of the given Text widget to the owning InviteWizardPage's
 * clipboard as plain text.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class CopyTextListener2 extends SelectionAdapter {
    final InviteWizardPage owner;
    private final Text sourceText;

    CopyTextListener2(InviteWizardPage clipboardOwner, Text source) {
        owner = clipboardOwner;
        sourceText = source;
    }

    public void widgetSelected(SelectionEvent e) {
        TextTransfer textTransfer = TextTransfer.getInstance();
        // The contents array and the transfer array pair by index, so the one string is offered in
        // TextTransfer format. The text is read when the widget is clicked, not when the listener
        // is built.
        owner.clipboard.setContents(new Object[]{sourceText.getText()}, new Transfer[]{textTransfer});
    }
}

/*
 * When the copy item is chosen, puts the sharing model's link on the owner widget's clipboard as
 * plain text, reaching both through the context menu listener's owner.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyTextListener extends SelectionAdapter {

    final ContextMenuListener owner;

    CopyTextListener(ContextMenuListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        TextTransfer transfer = TextTransfer.getInstance();
        owner.owner.clipboard.setContents(new Object[] { this.owner.owner.model.getLink() }, new Transfer[] { transfer });
    }
}

/*
 * On every edit of the name field, enables the dialog's OK button when the trimmed name is
 * non-empty or the loaded item is a UserContainer, e.g. "   " disables it unless the item is a
 * UserContainer.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener4 implements ModifyListener {

    final EditDetailsDialog dialog;

    TextModifyListener4(EditDetailsDialog d) {
        dialog = d;
    }

    public void modifyText(ModifyEvent e) {
        AbstractItem l = dialog.item.loadItem();
        dialog.getMainPanel().getOkButton().setEnabled(
            dialog.nameField.getText().trim().length() != 0
            || l instanceof UserContainer);
    }

}

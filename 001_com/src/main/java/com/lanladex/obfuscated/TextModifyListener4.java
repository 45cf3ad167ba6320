package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Enables OK when the text field holds non-blank text or when the selection is a UserContainer.
 */
class TextModifyListener4 implements ModifyListener {

    final LinkDialog dialog;

    TextModifyListener4(LinkDialog d) {
        dialog = d;
    }

    public void modifyText(ModifyEvent e) {
        AbstractItem l = dialog.selection.getSelected();
        dialog.getMainPanel().getOkButton().setEnabled(
            dialog.textField.getText().trim().length() != 0
            || l instanceof UserContainer);
    }

}

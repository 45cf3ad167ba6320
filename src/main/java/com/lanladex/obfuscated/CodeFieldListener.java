/*
 * On each edit of a login code field, clears the dialog's error, updates whether OK is enabled,
 * and moves focus to contractPart4 once contractPart3 holds four characters.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CodeFieldListener implements ModifyListener {
    final LoginPanel dialog;

    CodeFieldListener(LoginPanel dialog) {
        this.dialog = dialog;
    }

    public void modifyText(ModifyEvent modifyevent) {
        dialog.clearError();
        dialog.updateOkEnabled();
        if (dialog.contractPart3.getText().length() == 4)
            dialog.contractPart4.setFocus();
    }
}

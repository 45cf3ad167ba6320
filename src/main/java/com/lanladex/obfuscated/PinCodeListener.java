package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Clears the error and refreshes the OK button on every edit of the last contract part; once it
 * holds four characters, focus moves on to the username.
 */
class PinCodeListener implements ModifyListener {
    final LoginPanel dialog;

    PinCodeListener(LoginPanel dialog) {
        this.dialog = dialog;
    }

    public void modifyText(ModifyEvent event) {
        dialog.clearError();
        dialog.updateOkEnabled();
        if (dialog.contractPart4.getText().length() == 4)
            dialog.usernameText.setFocus();
    }
}

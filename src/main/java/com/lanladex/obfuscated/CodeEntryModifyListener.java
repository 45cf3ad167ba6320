/*
 * Reacts to each text change in a login code field by resetting the error, refreshing the OK state
 * and advancing focus.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CodeEntryModifyListener implements ModifyListener {

    final LoginPanel owner;

    CodeEntryModifyListener(LoginPanel owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent ev) {
        owner.clearError();
        owner.updateOkEnabled();
        // Focus moves on when the second part holds exactly four characters. A fifth character
        // does not trigger it again.
        if (owner.contractPart2.getText().length() == 4) {
            owner.contractPart3.setFocus();
        }
    }
}

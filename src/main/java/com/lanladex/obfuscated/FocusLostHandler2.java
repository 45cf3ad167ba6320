/*
 * When the field loses focus, switches the dialog to strict validation and revalidates; nothing
 * here turns strict mode back off.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostHandler2 extends FocusAdapter {

    final CreateAccountDialog owner;

    FocusLostHandler2(CreateAccountDialog dialog) {
        this.owner = dialog;
    }

    public void focusLost(FocusEvent e) {
        owner.strictValidation = true;
        owner.validate();
    }
}

/*
 * Text listener that makes each edit rerun the account dialog's validation and then update its OK
 * button, in that order.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ValidatingTextListener implements ModifyListener {

    final CreateAccountDialog target;

    ValidatingTextListener(CreateAccountDialog target) {
        this.target = target;
    }

    @Override
    public void modifyText(ModifyEvent event) {
        target.validate();
        target.updateOkButtonState();
    }
}

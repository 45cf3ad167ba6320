/*
 * Selection listener that disables the group visibility dialog as soon as its widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableOnSelectListener extends SelectionAdapter {

    final GroupVisibilityDialog dialog;

    DisableOnSelectListener(GroupVisibilityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.setEnabled(false);
    }
}

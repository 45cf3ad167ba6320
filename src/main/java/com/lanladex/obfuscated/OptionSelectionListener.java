package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The counterpart of RadioSyncListener: writing needs the right to add files, so clearing the
 * third button clears the second one as well; selecting it leaves the second unchanged.
 */
class OptionSelectionListener extends SelectionAdapter {
    final GroupManageComposite dialog;

    OptionSelectionListener(GroupManageComposite dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!dialog.buttons[2].getSelection()) {
            dialog.buttons[1].setSelection(false);
        }
    }
}

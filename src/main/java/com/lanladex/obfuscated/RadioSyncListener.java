/*
 * Selection listener that selects buttons[2] of the panel whenever buttons[1] is found selected
 * after an event.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RadioSyncListener extends SelectionAdapter {
    final GroupManageComposite dialog;

    /**
     * @param dialog
     *            The outer panel instance.
     */
    RadioSyncListener(GroupManageComposite dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Deselecting buttons[1] changes nothing; this listener never clears buttons[2].
        if (dialog.buttons[1].getSelection()) {
            dialog.buttons[2].setSelection(true);
        }
    }
}

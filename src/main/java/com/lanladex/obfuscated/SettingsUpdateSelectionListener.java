/*
 * Selection listener on a settings page: any selection calls update on the controller of the
 * page's owner, reached through the parent page's owner field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SettingsUpdateSelectionListener
extends SelectionAdapter {
    final SettingsPage parent;

    SettingsUpdateSelectionListener(SettingsPage pane) {
        this.parent = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.parent.owner.getController().update();
    }
}

/*
 * Closes the shell holding the file properties composite when the widget it listens to is
 * selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellCloseListener2 extends SelectionAdapter {
    final FilePropertiesComposite dialog;

    ShellCloseListener2(FilePropertiesComposite dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        dialog.getShell().close();
    }

}

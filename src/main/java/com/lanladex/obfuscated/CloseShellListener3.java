/*
 * Closes the shell that holds the given properties composite whenever the control this listens to
 * is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseShellListener3 extends SelectionAdapter {
    final FilePropertiesComposite window;

    CloseShellListener3(FilePropertiesComposite dialog) {
        window = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.getShell().close();
    }
}

/*
 * Selection listener that, on each click, asks the IconCache service to load the image at the
 * source dialog's path for the parent composite's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OpenDialogListener7 extends SelectionAdapter {
    final BackupPropertiesDialog2 outer;
    private final Composite parent;
    private final BackupPropertiesDialog source;

    OpenDialogListener7(BackupPropertiesDialog2 outer, Composite parent, BackupPropertiesDialog source) {
        this.outer = outer;
        this.parent = parent;
        this.source = source;
    }

    public void widgetSelected(SelectionEvent event) {
        FacadeApplication.getService(IconCache.class).loadImage(parent.getDisplay(), source.getPath());
    }
}

/*
 * On a button press, asks the IconCache service to load the image at the download URL on the
 * panel's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogListener3 extends SelectionAdapter {
    
    final AlphaNoticePanel parent;
    
    ShowDialogListener3(AlphaNoticePanel parent) {
        this.parent = parent;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        FacadeApplication.getService(IconCache.class).loadImage(this.parent.getDisplay(), ButtonImages.getDownloadUrl());
    }
}

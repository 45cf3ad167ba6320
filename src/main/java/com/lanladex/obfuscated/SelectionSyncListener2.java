/*
 * SWT selection listener that copies a row checkbox's state into a BooleanOption and then
 * refreshes the row.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionSyncListener2 extends SelectionAdapter {

    final CheckBoxRow owner;

    private final BooleanOption setting;
    
    SelectionSyncListener2( final CheckBoxRow owner, final BooleanOption setting ) {
        this.owner = owner;
        this.setting = setting;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        try {
            // If setValue throws FeedbackException, the refresh is skipped and the error is
            // dropped.
            this.setting.setValue( owner.checkBox.getSelection() );
            owner.refresh();
        }
        catch ( FeedbackException ex ) {}
    }
}

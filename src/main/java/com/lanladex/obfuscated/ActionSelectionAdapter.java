/*
 * Selection listener bound to one report dialog and one value, forwarding each selection event to
 * the dialog's field display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the report form fields that belong to the chosen value.
 */
class ActionSelectionAdapter extends SelectionAdapter {

    final InappropriateReportDialog owner;
    private final String value;

    ActionSelectionAdapter(InappropriateReportDialog owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        
        // The composite and controller are read from the dialog on each event, so the current ones
        // are used, not those present at construction.
        owner.showFieldsFor(owner.getContentComposite(), owner.getController(), value);
    }
}

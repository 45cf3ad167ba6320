/*
 * Reacts to each SWT widget selection by having the held dialog show its fields inside its own
 * content composite, using its own controller.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowFieldsSelectionListener extends SelectionAdapter {

    /**
     * Set once by the constructor; every selection calls back into this same dialog.
     */
    final InappropriateReportDialog dialog;

    ShowFieldsSelectionListener( InappropriateReportDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events
     * .SelectionEvent)
     */
    @Override
    public void widgetSelected( SelectionEvent e) {
        // The third argument is passed as null.
        dialog.showFieldsFor(
                dialog.getContentComposite(), dialog.getController(), null);
    }
}

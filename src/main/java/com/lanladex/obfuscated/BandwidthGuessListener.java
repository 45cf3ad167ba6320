/*
 * Handles a click on the bandwidth-guess button. It disables the button, opens a localized
 * measuring dialog on the owner page's shell, and schedules an ImportTask that carries the dialog
 * parameters and the callback for the result.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class BandwidthGuessListener extends SelectionAdapter {
    final BandwidthPropertiesPage owner;
    private final Button button;
    private final BandwidthProperties callback;

    BandwidthGuessListener(BandwidthPropertiesPage owner, Button button, BandwidthProperties callback) {
        this.owner = owner;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Disabled before anything else so another click cannot start a second measurement; the
        // button is also handed to DisposeEnableListener below.
        button.setEnabled(false);

        DialogParams dp = new DialogParams(LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth.Title"), LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth.Measuring"));
        new DisposeEnableListener(this, owner.getShell(), dp, button).open();

        // The shared scheduler runs the task with a base argument of 500 and a jitter argument of
        // 100; the same DialogParams instance links the task to the open dialog.
        TaskScheduler.instance.scheduleJittered(500L, 100, new ImportTask(this, dp, callback));
    }
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyButtonListener extends SelectionAdapter {
    final TimeTravelPane owner;
    private final TimeMachineFilter target;

    ApplyButtonListener(TimeTravelPane timeTravelPane, TimeMachineFilter timeMachineFilter) {
        owner = timeTravelPane;
        target = timeMachineFilter;
    }

    /**
     * Each selection moves the filter one step back.
     */
    public void widgetSelected(SelectionEvent e) {
        target.step(false);
    }
}

/*
 * On each selection event, calls step(true) on the TimeMachineFilter given at construction. The
 * listener also keeps a reference to its TimeTravelPane.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOnSelectListener extends SelectionAdapter {
    final TimeTravelPane owner;
    private final TimeMachineFilter target;

    EnableOnSelectListener(TimeTravelPane timeTravelPane, TimeMachineFilter timeMachineFilter) {
        owner = timeTravelPane;
        target = timeMachineFilter;
    }

    public void widgetSelected(SelectionEvent e) {
        target.step(true);
    }
}

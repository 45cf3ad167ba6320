/*
 * On each mouse press, advances the time-machine filter by one step with the flag set to true.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownHandler2 extends MouseAdapter {
    private final TimeMachineFilter target;
    final TimeTravelPane parent;

    MouseDownHandler2(TimeTravelPane timeTravelPane, TimeMachineFilter timeMachineFilter) {
        this.parent = timeTravelPane;
        this.target = timeMachineFilter;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        this.target.step(true);
    }
}

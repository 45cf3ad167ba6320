/*
 * Rechecks the target element whenever an item is toggled or changed: if its child count, taken
 * with the true flag, differs from the expected value, a GeneralEventRunner is scheduled through
 * TaskScheduler; removals are ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

class ChangeCheckListener implements ItemChangeListener {

    final ResultDispatcher host;
    private final int expectedValue;

    ChangeCheckListener(ResultDispatcher owner, int expectedValue) {
        this.host = owner;
        this.expectedValue = expectedValue;
    }

    public void onItemToggled(BaseElement info, boolean flag) {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Any difference triggers it, larger or smaller: with expected 3, a count of 2 or 4
            // schedules the runner and 3 does nothing.
            if(this.host.target.getElement().getChildCount(true) != this.expectedValue) {
                TaskScheduler.instance.scheduleJittered(0L, 2000, new GeneralEventRunner(this));
            }
        } catch (ItemEmptyException e) {
            // an empty item has nothing to check
        }

    }

    public void onItemChanged(BaseElement info, boolean flag) {
        this.onItemToggled(info, flag);
    }

    public void onItemRemoved(BaseElement info) {
    }
}

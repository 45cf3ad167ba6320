/*
 * Sorts a SortableTable by one fixed column index whenever the attached widget is selected, then
 * passes that same index to an optional callback.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexSelectionListener extends SelectionAdapter
{
    final SortableTable panel;
    private final int index;
    private final SortableTable.SelectionCallback callback;

    IndexSelectionListener(SortableTable table, int index, SortableTable.SelectionCallback callback)
    {
        this.panel = table;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        this.panel.sortByColumn(this.index);
        // The callback runs only after sortByColumn returns, and a null callback just skips
        // notification.
        if (this.callback != null)
            this.callback.onIndexSelected(this.index);
    }
}

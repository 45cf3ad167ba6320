package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexSelectionListener extends SelectionAdapter
{
    final SortableTable panel;
    private final int index;
    private final SortableTable.SelectionCallback callback;

    IndexSelectionListener(SortableTable paramSortablePanel, int paramInt, SortableTable.SelectionCallback paramCallback)
    {
        this.panel = paramSortablePanel;
        this.index = paramInt;
        this.callback = paramCallback;
    }

    @Override
    public void widgetSelected(SelectionEvent paramSelectionEvent)
    {
        this.panel.sortByColumn(this.index);
        if (this.callback != null)
            this.callback.onIndexSelected(this.index);
    }
}

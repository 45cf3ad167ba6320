/*
 * Selection listener fixed to one column index at construction; each selection event asks the
 * table view to sort by that column.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler6 extends SelectionAdapter {
    final TableView selector;
    private final int index;

    SelectionHandler6(TableView selector, int index) {
        this.selector = selector;
        this.index = index;
    }

    public void widgetSelected(SelectionEvent event) {
        selector.sortByColumn(index);
    }
}

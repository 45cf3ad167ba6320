/*
 * Disposes one table item's image when the widget this listener is attached to is disposed,
 * because SWT images hold operating-system resources that are not freed automatically.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TableItem;

class TableItemImageDisposer implements DisposeListener {
    final DialogController parentTable;    
    private final TableItem tableItem;

    TableItemImageDisposer(DialogController controller, TableItem tableItem) {
        this.parentTable = controller;
        this.tableItem=tableItem;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        tableItem.getImage().dispose();
    }
}

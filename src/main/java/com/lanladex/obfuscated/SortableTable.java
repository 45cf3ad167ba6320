package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Wraps an SWT table with a leading check column and an image column ahead of the given labels,
 * sorted by a comparator over the label columns.
 */
public class SortableTable implements ControlListener, DisposeListener, SelectionListener {
    private Table table;
    private int[] widths;
    private CheckableItem[] rows;
    private RowComparator sorter;
    
    /**
     * Creates a new sortable Table.
     * @param parent Parent composite.
     * @param labels labels names for the different dialog options.
     * @param widths Initial column widths.
     * @param style Additional table style bits.
     */
    public SortableTable(Composite parent, String[] labels, int[] widths, int style) {
        this.widths= widths;
        // The empty label goes in at index 0, so the table has one more column than labels; widths
        // must hold an entry for every table column.
        String[] labelList = ArrayUtils.insert(labels, 0, "", new String[labels.length+1]); //$NON-NLS-1$
        sorter = new RowComparator(0, true);
        table = WidgetFactory.createTable(parent, 0x18022 | style);
        table.addControlListener(this);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        table.setLinesVisible(false);
        table.addSelectionListener(this);
        table.addDisposeListener(this);
        for (int i = 0; i < labelList.length; i++) {
            new TableColumn(table, SWT.NONE).setText(labelList[i]);
        }
        updateColumnWidths();
    }
    
    public void widgetSelected(SelectionEvent event) {
        try {
            // A check click on a disabled item is undone by restoring the item's own checked
            // state.
            if (event.detail == SWT.CHECK) {
                TableItem row = (TableItem)event.item;
                CheckableItem item = (CheckableItem)row.getData();
                if (item.isEnabled()) {
                    item.toggle();
                } else {
                    row.setChecked(item.isChecked());
                }
            }
        } catch (FeedbackException e) {
            new FeedbackDialog(table.getShell(), e).open();
        }
    }
    
    public void widgetDefaultSelected(SelectionEvent event) { }
    public void controlMoved(ControlEvent event) { }
    
    public void controlResized(ControlEvent event) {
        updateColumnWidths();
    }
    
    /**
     * Makes sure every column is using up all the available space.
     */
    private void updateColumnWidths() {
        // The space reserved for borders and scroll bar depends on the flags mode: 26 off the
        // client area in mode 0, 18 or 32 off the full size otherwise.
        int width;
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 0) {
            width = table.getClientArea().width - 26;
        } else if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            width = table.getSize().x - 18;
        } else  {
            width = table.getSize().x - 32;
        }
        // Nothing is resized while the table is too small to have positive room.
        if (width > 0) {
            TableColumn[] columns = table.getColumns();
            int wildcards = 0;
            for (int i = 0; i < columns.length; i++) {
                // Non-negative widths are fixed; negative ones share what is left. For example, a
                // table 600 wide in mode 1 with widths {0,24,-1,80} leaves 582, minus 104 gives
                // 478 for the one shared column.
                if (widths[i] >= 0) {
                    width-= widths[i];
                    columns[i].setWidth(widths[i]);
                } else {
                    wildcards++;
                }
            }
            if (wildcards > 0) {
                // Integer division, so a few pixels may stay unused; the remainder can also be
                // negative, giving negative shared widths.
                int w = width/wildcards;
                for (int i = 0; i < columns.length; i++) {
                    if (widths[i] < 0) {
                        columns[i].setWidth(w);
                    }
                }
            }
        }
    }
    
    /**
     * Defines the rows to be displayed on this table.
     * @param newRows New rows to be displayed.
     */
    public void setRows(CheckableItem[] newRows) {
        // Old rows are disposed before the new ones are taken over.
        disposeRows();
        // Sorting happens in place on the caller's array, reset to the first label column.
        sortRows(newRows);
        rows = newRows;
        refreshItems();
    }
    
    /**
     * Refreshes the table's items to reflect the rows array.
     */
    private void refreshItems() {
        table.removeAll();
        for (CheckableItem item : rows) {
            createItem(item);
        }
    }
    
    /**
     * Sorts the rows based on the current sorting configuration.
     * @param rs Rows to be sorted.
     */
    private void sortRows(CheckableItem[] rs) {
        sorter.setColumn(0);
        Arrays.sort(rs, sorter);
    }
    
    /**
     * Creates a new table item loaded from a {@link CheckableItem}.
     * @param item Item to be loaded.
     * @return Created table item.
     */
    private TableItem createItem(CheckableItem item) {
        TableItem row = new TableItem(table, SWT.NONE);
        row.setImage(1, item.getImage());
        // Labels start at table column 2; column 0 is the check box and column 1 the image.
        for (int i = 2; i < table.getColumnCount(); i++) {
            row.setText(i, item.getLabel(i-2));
        }
        if (!item.isEnabled()) {
            row.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }
        row.setData(item);
        row.setChecked(item.isChecked());
        return row;
    }
    
    /**
     * Clears all the table indicators, images and toggles, forcing a refresh to account for possible changes.
     */
    public void refresh() {
        if (table != null) {
            for (TableItem row: table.getItems()) {
                CheckableItem item = (CheckableItem)row.getData();
                row.setImage(1, item.getImage());
                for (int i = 2; i < table.getColumnCount(); i++) {
                    row.setText(i, item.getLabel(i-2));
                }
                if (item.isEnabled()) {
                    // The foreground is reset here because an item may have become enabled since
                    // it was created.
                    row.setForeground(null);
                } else {
                    row.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GRAY));
                }
                row.setChecked(item.isChecked());
            }
        }
    }
    
    /**
     * Adds mouse click table sorting to the table's column selection events.
     * All columns, except the first two, will have the listener attached.
     * @param callback Callback to be notified when a column is selected.
     */
    public void addHeaderSorting(SelectionCallback callback) {
        table.setHeaderVisible(true);
        // Label column indices are offset by two to reach table columns.
        table.setSortColumn(table.getColumn(sorter.getColumn() + 2));
        for (int i = 2; i < table.getColumnCount(); i++) {
            table.getColumn(i).addSelectionListener(new IndexSelectionListener(this, i-2, callback));
        }
    }
    
    /**
     * Notified when a column header is selected for sorting.
     */
    public interface SelectionCallback {
        void onIndexSelected(int index);
    }

    /**
     * Callback for a column selection event.
     * @param index Index of the column that was selected.
     */
    public void sortByColumn(int index) {
        // Choosing the current column again flips the direction; a new column keeps the current
        // direction.
        if (sorter.getColumn() == index) {
            sorter.setAscending(!sorter.isAscending());
        } else {
            sorter.setColumn(index);
        }
        table.setSortColumn(table.getColumn(index + 2));
        Arrays.sort(rows, sorter);
        refreshItems();
    }
    
    /**
     * Commits the changes selected on this table.
     */
    public void commit() {
        // Every row is executed, checked or not; each item decides what its state means.
        for (TableItem item: table.getItems()) {
            ((CheckableItem)item.getData()).execute();
        }
    }
    
    /**
     * Disposes all rows associated with this table.
     */
    public void widgetDisposed(DisposeEvent event) {
        disposeRows();
    }

    private void disposeRows() {
        if (rows != null) {
            for (CheckableItem item : rows) {
                item.dispose();
            }
            rows = null;
        }
    }
}

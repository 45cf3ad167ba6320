/*
 * Wraps an SWT check table whose items each carry a SelectableRow. setInput fills the table,
 * sortByColumn reorders and rebuilds it, and resize events share the free width among flexible
 * columns. A row flagged isFirst at position 0 works as a select-all row: checking it checks every
 * enabled row, and it shows checked only while every enabled row below it is checked. After each
 * selection event the item and row checks are brought into line and the callback is told whether
 * any item is checked. The table stays disabled until setInput receives a non-null list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableView implements ControlHolder, ControlListener, SelectionListener {
    
    final Table table;
    private final TableColumn[] columns;
    /**
     * Column widths from setInput, where a negative entry marks a flexible column that shares the
     * leftover width. While this is null, resizing does nothing.
     */
    private int[] widths;
    /**
     * Receives setFlag with whether any item is checked; may be null, in which case nobody is
     * told.
     */
    private final BooleanCallback2 selectionListener;
    /**
     * The list passed to setInput, held by reference; sortByColumn sorts it in place and
     * refreshRows rebuilds the items from it.
     */
    private List rows;
    /**
     * Starts at column 1 ascending, so the first header click on column 1 sorts descending.
     */
    private ColumnComparator sortState;
    
    public TableView(Composite parent, int style, BooleanCallback2 callback, int columnCount, boolean hoverable) {
        selectionListener = callback;
        // The caller's style bits are ORed onto a fixed base style.
        table = WidgetFactory.createTable(parent, 0x10024 | (style));
        sortState = new ColumnComparator(1, true);
        table.addControlListener(this);
        GridData table1LData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        table.setLayoutData(table1LData);
        table.setLinesVisible(false);
        table.addSelectionListener(this);
        columns = new TableColumn[columnCount];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new TableColumn(table, SWT.NONE);
        }
        table.setHeaderVisible(true);
        // Stays disabled until setInput has loaded rows.
        table.setEnabled(false);
        if (hoverable) {
            enableMouseMove();
        }
        // The click handler is added in both modes; hoverable only adds the hover listener as
        // well.
        addMouseHandler(hoverable);
    }

    private void addMouseHandler(boolean hoverable) {
        table.addMouseListener(new TableSelectionMouseAdapter(this, hoverable));
    }

    /**
     * Toggles tempItem's check when the click falls inside one of its cells, applying the same
     * select-all rules as widgetSelected. It changes only the TableItems, not their rows, and a
     * disabled row is simply left unchecked.
     */
    void handleCheckClick(MouseEvent event, TableItem[] items, TableItem tempItem) {
        if (((SelectableRow) tempItem.getData()).isEnabled()) {
            for (int i = 0; i < columns.length; i++) {
                if (tempItem.getBounds(i).contains(event.x, event.y)) {
                    boolean selected = tempItem.getChecked();
                    SelectableRow row = (SelectableRow) tempItem.getData();
                    if (row.isFirst() && row.isEnabled()) {
                        // Clicking the select-all row gives every enabled item the opposite of the
                        // select-all row's previous state.
                        for (TableItem item : items) {
                            if (((SelectableRow) item.getData()).isEnabled()) {
                                item.setChecked(!selected);
                            }
                        }

                    } else if (row.isEnabled()) {
                        tempItem.setChecked(!selected);
                        if (((SelectableRow) items[0].getData()).isFirst()) {
                            boolean allChecked = true;
                            // The scan starts at 1 to skip the select-all row, and disabled rows
                            // are ignored. For example, three enabled rows with one unchecked
                            // leave item 0 unchecked.
                            for (int rowIndex = 1; rowIndex < items.length; rowIndex++) {
                                if (((SelectableRow) items[rowIndex].getData()).isEnabled() && !items[rowIndex].getChecked()) {
                                    allChecked = false;
                                }
                            }
                            items[0].setChecked(allChecked);
                        }
                    } else if (!row.isEnabled()) {
                        tempItem.setChecked(false);
                    }
                    // Stops at the first cell that contains the point, so the check toggles only
                    // once per click.
                    break;
                }
            }
        } else {
            tempItem.setChecked(false);
        }
    }
    
    /**
     * Reports true as soon as one checked item is found and false when none is; does nothing
     * without a callback.
     */
    private void updateSelectionState() {
        if (selectionListener != null) {
            for (TableItem ti : table.getItems()) {
                if (ti.getChecked()) {
                    selectionListener.setFlag(true);
                    return;
                }
            }
            selectionListener.setFlag(false);
        }
    }

    /**
     * Opens a MessageWindow for the row's element, but only when the click lands in the item's
     * last column and the item's data is a ProxyRow. An ItemEmptyException is shown in a
     * FeedbackDialog.
     */
    void handleInfoClick(MouseEvent event, TableItem item) {
        if (item.getBounds(table.getColumnCount() - 1).contains(event.x, event.y)) {
            try {
                // show throws InterruptedException undeclared; this lets it be caught
                if (false) {
                    throw (InterruptedException) null;
                }
                if (item.getData() instanceof ProxyRow) {
                    RowModel rowModel = ((ProxyRow) item.getData()).getSource();
                    new MessageWindow(rowModel.getElement()).show(true);
                }
            } catch (ItemEmptyException e) {
                FeedbackDialog feedbackdlg = new FeedbackDialog(table.getShell(), new FeedbackException(e));
                feedbackdlg.open();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Each call adds another hover listener.
     */
    public void enableMouseMove() {
        table.addMouseMoveListener(new TableHoverCursorListener(this));
    }
    
    public void onLayout() {}

    @Override
    public void controlMoved(ControlEvent e) {}

    @Override
    public void controlResized(ControlEvent e) {
        resizeColumns();
    }

    /**
     * Each header gets a handler bound to its own index; calling this twice registers every
     * handler twice.
     */
    public void addColumnSortListeners() {
        for (int i = 0; i < table.getColumnCount(); i++) {
            final int column = i;
            table.getColumn(column).addSelectionListener(new SelectionHandler6(this, column));
        }
    }

    /**
     * Reclicking the current column flips the direction, and a new column starts ascending. For
     * example, from column 1 ascending, sortByColumn(1) gives descending and sortByColumn(2) gives
     * column 2 ascending. rows must already be set by setInput.
     */
    public void sortByColumn(int columnIndex) {
        sortState = new ColumnComparator(columnIndex, columnIndex != sortState.getColumn() ? true : !sortState.isAscending());
        Collections.sort(rows, sortState);
        refreshRows();
        table.setSortColumn(table.getColumn(sortState.getColumn()));
        table.setSortDirection(sortState.isAscending() ? SWT.UP : SWT.DOWN);
    }

    /**
     * Recreates every item from rows, checking each one by its row's own isChecked flag, then
     * refills texts, images and colours.
     */
    private void refreshRows() {
        table.removeAll();
        for (SelectableRow tp : (List<SelectableRow>) rows) {
            addTableItem(tp, tp.isChecked());
        }
        refreshContent();
    }

    /**
     * Fixed widths are set first and subtracted from the available width, and the remainder is
     * split evenly among the negative-width columns. For example, 500 available with widths {100,
     * -1, -1} gives column 0 100 pixels and columns 1 and 2 200 each.
     */
    private void resizeColumns() {
        if (widths != null) {
            int sdx;
            // Mode 1 measures the client area less 27 pixels; other modes use the full control
            // width less 20.
            if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
                sdx = table.getClientArea().width - 7 - 20;
            } else {
                sdx = table.getSize().x - 20;
            }
            int flexWidthCount = 0;
            final TableColumn[] tableColumns = table.getColumns();
            // Only indexes present in both the table's columns and the widths array are touched.
            for (int i = 0; i < tableColumns.length && i < widths.length; i++) {
                if (widths[i] >= 0) {
                    sdx -= widths[i];
                    tableColumns[i].setWidth(widths[i]);
                } else
                    flexWidthCount++;
            }
            if (flexWidthCount > 0) {
                // Integer division drops the remainder, so 301 shared by two flexible columns
                // gives 150 each.
                sdx /= flexWidthCount;
                for (int i = 0; i < tableColumns.length && i < widths.length; i++) {
                    if (widths[i] < 0) {
                        tableColumns[i].setWidth(sdx);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null list. Header texts are set for as many columns as both arrays cover.
     * The sort indicator is cleared, but sortState keeps its previous column and direction.
     */
    public void setInput(List l, String[] as, int[] widthArray, boolean checkByDefault) {
        if (l != null) {
            table.removeAll();
            applyWidths(widthArray);
            for (int i = 0; i < columns.length && i < as.length; i++) {
                columns[i].setText(as[i]);
            }
            TableItem item;
            for (Iterator<SelectableRow> iter = l.iterator(); iter.hasNext(); ) {
                SelectableRow tp = iter.next();
                item = addTableItem(tp, checkByDefault);
                if (tp.isFirst()) {
                    item.setFont(FontCache.getInstance().getBoldFont());
                }
                if (!tp.isEnabled()) {
                    item.setChecked(false);
                }
            }
            resizeColumns();
            // Held by reference, so a later sort reorders the caller's list.
            rows = l;
            refreshRows();
            table.setSortColumn(null);
            table.setSortDirection(SWT.NONE);
            table.setEnabled(true);
            table.setHeaderVisible(true);
            table.getParent().layout(true);
        }
    }

    /**
     * Keeps the caller's array and edits it in place. For a check-style table outside mode 1,
     * column 0 grows by 20 on each call, so passing the same array twice adds 40.
     */
    private void applyWidths(int[] wdArray) {
        this.widths = wdArray;
        byte b = FacadeApplication.getService(ItemFlagsProvider.class).getMode();
        if (widths != null && widths.length > 0 && b != 1 && (table.getStyle() & SWT.CHECK) == SWT.CHECK) {
            widths[0] += 20;
        }
    }

    /**
     * An item whose row throws PlaceholderException while rendering is disposed, which removes it
     * from the table and notifies the row as its dispose listener.
     */
    public void refreshContent() {
        for (TableItem item : table.getItems()) {
            try {
                updateItemDisplay(item);
            } catch (PlaceholderException e) {
                item.dispose();
            }
        }
    }

    /**
     * String values become cell text and CountedImage values become cell images; other values,
     * null included, leave the cell as it was. Disabled rows are drawn in grey.
     */
    private void updateItemDisplay(TableItem item) throws PlaceholderException {
        SelectableRow tp = (SelectableRow) item.getData();
        for (int i = 0; i < columns.length; i++) {
            Object o = tp.getColumnValue(i);
            if (o instanceof String) {
                item.setText(i, (String) o);
            } else if (o instanceof CountedImage) {
                item.setImage(i, ((CountedImage) o).getImage());
            }
        }
        if (tp.isEnabled()) {
            item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        } else {
            item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }
    }

    /**
     * The row serves as both the item's data and its dispose listener, and this view is registered
     * with the row.
     */
    private TableItem addTableItem(SelectableRow row, boolean checked) {
        TableItem item = new TableItem(table, SWT.NONE);
        item.setChecked(checked);
        item.addDisposeListener(row);
        item.setData(row);
        row.setListener(this);
        return item;
    }

    public TableItem[] getItems() {
        return table.getItems();
    }

    public GridData getLayoutData() {
        return (GridData)table.getLayoutData();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {}

    /**
     * Copies the item's check into its row first. For a disabled row, both the item and the row
     * are then forced back to unchecked.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        TableItem selectedItem = (TableItem) e.item;
        if (selectedItem != null) {
            SelectableRow tp = (SelectableRow) selectedItem.getData();
            tp.setChecked(selectedItem.getChecked());
            if (tp.isEnabled()) {
                boolean selected = selectedItem.getChecked();
                TableItem[] items = table.getItems();
                if (tp.isFirst()) {
                    for (TableItem item : items) {
                        SelectableRow rowToCheck = (SelectableRow) item.getData();
                        if (rowToCheck.isEnabled()) {
                            rowToCheck.setChecked(selected);
                            item.setChecked(selected);
                        }
                    }
                } else {
                    // Item 0's row follows its own item's state when it is flagged isFirst.
                    SelectableRow first = (SelectableRow) table.getItem(0).getData();
                    // Unchecking an ordinary row unchecks the select-all row. Checking one
                    // re-checks it only when every enabled row from index 1 on is checked.
                    if (!selectedItem.getChecked() && first.isFirst()) {
                        table.getItem(0).setChecked(false);
                    } else if (((SelectableRow) items[0].getData()).isFirst()) {
                        boolean selectAll = true;
                        for (int l = 1; l < items.length; l++) {
                            if (((SelectableRow) items[l].getData()).isEnabled() && !items[l].getChecked()) {
                                selectAll = false;
                            }
                        }
                        items[0].setChecked(selectAll);
                    }
                    if (first.isFirst()) {
                        first.setChecked(table.getItem(0).getChecked());
                    }
                }
            } else {
                selectedItem.setChecked(false);
                tp.setChecked(false);
            }
        }
        // Runs for every selection event, including those that carry no item.
        updateSelectionState();
    }

	public boolean isDisposed() {
		return table.isDisposed();
	}

	public Control getControl() {
		return table;
	}

	/**
	 * The number of items, not a pixel size.
	 */
	public int getSize() {
		return table.getItemCount();
	}
	
	public void disable() {
		table.setEnabled(false);
	}
	
}

package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;

/**
 * One column of the {@link SyncOverviewTable}. The table column is created at once and carries
 * this descriptor as its data; a hidden column keeps its place (and so its index) with a width of
 * 0, because the table finds cells by {@link ESyncOverviewColumn#getIndex()}.
 */
class ColumnDescriptor {
    private final ESyncOverviewColumn column;
    private final boolean fixedWidth;
    private final int width;
    private final TableColumn tableColumn;
    private boolean visible;

    /**
     * @param owner the table the column is added to
     * @param column the column shown
     * @param fixedWidth whether the user may not resize the column
     * @param width the width of the column when visible
     * @param title the header text
     * @param tooltip the header tooltip, may be null
     * @param alignment the SWT alignment, or SWT.DEFAULT to keep the default
     * @param visible whether the column starts visible
     * @param moveable whether the user may move the column
     */
    ColumnDescriptor(SyncOverviewTable owner, ESyncOverviewColumn column, boolean fixedWidth, int width,
            String title, String tooltip, int alignment, boolean visible, boolean moveable) {
        this.column = column;
        this.fixedWidth = fixedWidth;
        this.width = width;
        this.tableColumn = new TableColumn(owner.table, SWT.NONE);
        this.tableColumn.setData(this);
        this.tableColumn.setText(title);
        this.tableColumn.setToolTipText(tooltip);
        if (alignment != SWT.DEFAULT) {
            this.tableColumn.setAlignment(alignment);
        }
        this.tableColumn.setMoveable(moveable);
        setVisible(visible);
    }

    public ESyncOverviewColumn getColumn() {
        return this.column;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.tableColumn.setWidth(visible ? this.width : 0);
        this.tableColumn.setResizable(visible && !this.fixedWidth);
    }
}

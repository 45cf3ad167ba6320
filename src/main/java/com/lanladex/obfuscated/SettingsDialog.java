/*
 * Shows a ChildrenNode's children as rows of a SortableTable in a resizable dialog; the column
 * widths are picked once, when the class loads, from the ItemFlagsProvider mode. The generic
 * createShell and populateContent hooks cast the dialog to ChildrenNode and pass it to the typed
 * overloads, so the controller must be a ChildrenNode. On completion every row is committed before
 * the controller's prepare runs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Resizable dialog showing a sortable table of checkable items.
 */
public class SettingsDialog extends ShellWindow {
    /**
     * One width per table column, counting the leading blank column the table adds before the
     * labels; the -1 column shares whatever space is left. For example, in mode 2 a table 432 px
     * wide leaves 400 px, and 400 - 24 - 24 - 80 gives the third column 272 px.
     */
    private static final int[] columnWidths;
    static {
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            columnWidths = new int[] { 0, 24, -1, 80};
        } else if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 2) {
            columnWidths = new int[] { 24, 24, -1, 80};
        } else {
            // Any mode other than 1 or 2 uses these widths.
            columnWidths = new int[] { 24, 18, -1, 80};
        }
    }
    private SortableTable table;
    
    
    /**
     * Creates a new instance of the dialog.
     * @param shell Parent shell.
     * @param action Node providing the labels and rows shown by the dialog.
     */
    public SettingsDialog(Shell shell, ChildrenNode action) { super(shell, action);}
    
    
    protected Shell createShell(Shell shell, ChildrenNode action, int style) {
        Shell dialog = super.createShell(shell, action, style);
        dialog.setMinimumSize(400, 280);
        return dialog;
    }
    
    @Override
    protected int getStyle() { return super.getStyle() | SWT.RESIZE; }
    
    @Override
    protected void suspendLayout() { }
    
    protected void buildContents(Composite parent, ChildrenNode action) {
        ((GridData)parent.getLayoutData()).heightHint = 280;
        ((GridData)parent.getLayoutData()).widthHint = 533;
        // createTable assigns the table field that waitForCompletion and refreshContent use, so
        // neither may run before the contents are built.
        createTable(parent, action);
    }
    
    private void createTable(Composite parent, ChildrenNode action) {
        parent.setLayout(new GridLayout(1, false));
        SortableTable tab = new SortableTable(parent, action.getLabels(), columnWidths, SWT.BORDER);
        // Shows the headers and makes every label column sortable by clicking it; no callback is
        // passed.
        tab.addHeaderSorting(null);
        table = tab;
        table.setRows(action.getChildren());
    }
    
    @Override
    protected void waitForCompletion() throws FeedbackException, InterruptedException {
        // Each row's item executes first; only then is the controller prepared.
        table.commit();
        ((ChildrenNode)getController()).prepare();
    }

    @Override
    public void  refreshContent() {
        if (!isDisposed()) {
            table.refresh();
        }
    }

    @Override
    protected Shell createShell(Shell shell, AbstractDialog dialog, int style) {
        return createShell(shell, (ChildrenNode)dialog, style);
    }

    @Override
    protected void populateContent(Composite parent, AbstractDialog dialog) {
        buildContents(parent, (ChildrenNode)dialog);
    }
}

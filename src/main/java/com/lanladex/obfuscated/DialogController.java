/*
 * Builds and runs the icon-choosing window: a two-column table of the icons the AvatarIconChooser
 * lists, a choose button and a second action button. When the dialog completes, the chosen row is
 * handed back to the controller. fillTable builds the table from the controller each time it runs.
 * chooseIconFile opens a CreateIconDialog, remembers the saved name, and calls reload, which
 * disposes the table and rebuilds it so that row can be selected. The generic createShell and
 * populateContent overrides cast the AbstractDialog to AvatarIconChooser and forward to the typed
 * versions.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Icon chooser dialog. The first table row is a default entry; every other row carries an FileThumbnail
 * as its item data.
 */
public class DialogController extends ShellWindow {

    Table table;

    Button chooseButton;

    /**
     * Name of the row to select on the next fillTable, taken from the icon action's saved name.
     * Null leaves no row preselected.
     */
    private String selectedName = null;

    CountedImage iconSource;

    TableItem defaultItem;

    public DialogController(Shell parent, AvatarIconChooser controller) {
        super(parent, controller);
    }

    protected Shell createShell(Shell parent, AvatarIconChooser controller, int shellStyle) {
        Shell shell = super.createShell(parent, controller, shellStyle);
        shell.setMinimumSize(400, 420);
        return shell;
    }

    @Override
    protected void waitForCompletion() {
        // An empty selection and the default row both report null to the controller. Any other row
        // reports its FileThumbnail item data.
        TableItem[] selection = table.getSelection();
        if (selection.length == 0 || selection[0] == defaultItem) {
            ((AvatarIconChooser) getController()).select((FileThumbnail) null);
        } else {
            ((AvatarIconChooser) getController()).select((FileThumbnail) selection[0].getData());
        }
    }

    protected void buildContent(final Composite host, final AvatarIconChooser controller) {
        host.setLayout(new GridLayout(2, false));
        Composite side = new Composite(host, SWT.NONE);
        side.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        side.setLayout(new GridLayout());
        fillTable(controller, side);
        String labelText1 = LocalizedMessages.getString("ChooseIconDialog.1");
        chooseButton = WidgetFactory.createActionButton(host, labelText1, new SelectionHandler3(this));
        String labelText2 = LocalizedMessages.getString("ChooseIconDialog.2");
        WidgetFactory.createActionButton(host, new StringBuilder(String.valueOf(labelText2)).toString(), new SelectionEnablerListener(this, controller, side));
        // The choose button gets a second listener besides SelectionHandler3, and this one is
        // given the controller and the panel that hosts the table.
        chooseButton.addSelectionListener(new SelectionHandler4(this, controller, side));
        updateState(getMainPanel());
    }

    private void fillTable(final AvatarIconChooser controller, final Composite host) {
        ArrayList<FileThumbnail> iconFiles = controller.listIcons();
        table = WidgetFactory.createTable(host, SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(false);
        table.setHeaderVisible(false);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.heightHint = 300;
        table.setLayoutData(gridData);
        String[] columnNames = { LocalizedMessages.getString("ChooseIconDialog.4"),
                LocalizedMessages.getString("ChooseIconDialog.5"), };
        for (int i = 0; i < columnNames.length; i++) {
            TableColumn column = new TableColumn(table, 4);
            column.setText(columnNames[i]);
        }
        // The default row has no FileThumbnail data. Its image comes from the icon owner and is
        // released by its own dispose listener.
        defaultItem = new TableItem(table, 4);
        iconSource = new ImageLoader3(controller.getIconOwner()).load();
        defaultItem.setImage(iconSource.getImage());
        defaultItem.addDisposeListener(new DialogDisposeListener(this));
        defaultItem.setText(1, LocalizedMessages.getString("ChooseIconDialog.6"));
        int iconCount = iconFiles.size();
        for (int i = 0; i < iconCount; i++) {
            TableItem row = new TableItem(table, 4);
            // If a thumbnail fails while its image or name is being set, its row is disposed. The
            // table then holds the default row plus only the rows that were built in full.
            try {
                row.setData(iconFiles.get(i));
                row.setImage(iconFiles.get(i).createImage(row.getParent().getDisplay()));
                row.addDisposeListener(new TableItemImageDisposer(this, row));
                row.setText(1, iconFiles.get(i).getName());
            } catch (Exception e) {
                row.dispose();
            }
        }
        table.getColumn(0).pack();
        // The image column is packed to fit its content, while the name column gets a fixed width
        // of 320 pixels.
        table.getColumn(1).setWidth(320);
        // Scans every row for a name column equal to selectedName. On a miss, selectedIndex ends
        // at itemCount. For example, with the default row and two icons it ends at 3, one past the
        // last row, and SWT ignores an out-of-range index passed to select.
        if (selectedName != null) {
            int itemCount = table.getItemCount();
            int selectedIndex;
            for (selectedIndex = 0; selectedIndex < itemCount; selectedIndex++) {
                if (selectedName.equals(table.getItem(selectedIndex).getText(1))) {
                    break;
                }
            }
            table.select(selectedIndex);
            table.setTopIndex(selectedIndex);
        }
        table.addSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new DoubleClickListener(this));
        updateState(getMainPanel());
        host.layout();
    }

    @Override
    protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
        FooterPane pane = super.createMainPanel(shell, model);
        updateState(pane);
        return pane;
    }

    private void updateState(FooterPane pane) {
        // This method only disables. It turns both buttons off when no row is selected and the
        // footer exists, and never turns them back on.
        if (table.getSelectionCount() < 1 && pane != null) {
            chooseButton.setEnabled(false);
            FooterPane mainPanel = pane;
            mainPanel.getOkButton().setEnabled(false);
        }
    }

    /**
     * Picks the user or group icon action by isUserAvatar and opens it in a CreateIconDialog. It
     * then takes the action's saved name as the row to select and rebuilds the table.
     */
    final void chooseIconFile(final AvatarIconChooser controller, final Composite host) {
        Shell shell = getShell();
        SettingsStore context = ClientSession2.getSearchResultsRoot();
        IconCreator action;
        if (controller.isUserAvatar()) {
            action = new CreateUserIconAction(context);
        } else {
            action = new GroupIconPage(context);
        }
        CreateIconDialog dialog = new CreateIconDialog(shell, action);
        WidgetFactory.centerShell(shell);
        dialog.open();
        dialog.dispose();
        selectedName = action.getSavedName();
        reload(controller, host);
    }

    final void reload(final AvatarIconChooser controller, final Composite host) {
        // Nothing is rebuilt once the host is disposed. Otherwise the old table is disposed first,
        // so fillTable can create a fresh one in the same host.
        if (!host.isDisposed()) {
            table.dispose();
            fillTable(controller, host);
        }
    }

    /**
     * Bridge from the generic AbstractDialog signature. The model must be an AvatarIconChooser or the
     * cast throws.
     */
    @Override
    protected Shell createShell(Shell parent, AbstractDialog dialog, int shellStyle) {
        return createShell(parent, (AvatarIconChooser) dialog, shellStyle);
    }

    @Override
    protected void populateContent(Composite host, AbstractDialog dialog) {
        // Same cast as createShell: a model that is not an AvatarIconChooser throws
        // ClassCastException.
        buildContent(host, (AvatarIconChooser) dialog);
    }

    @Override
    public void refreshContent() {
    }

}

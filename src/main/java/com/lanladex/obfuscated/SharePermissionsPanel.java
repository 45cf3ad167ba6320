/*
 * An SWT panel of a sharing dialog that shows who can reach an item: a friends table and a links
 * table, each under a check box with its own button column, then a summary line and a footer. The
 * constructor lays the widgets out on the parent's two-column grid, attaches listener objects that
 * call back into the panel's package-visible methods, and fills everything through
 * `refreshContent`. Each table row carries its model object as item data, either an
 * `AccessibleNode` or a `Password`/`publicMarker`. Button states and the summary are then derived
 * from those rows and from the `AccessControlFacade`, so they must be recomputed after the tables
 * are rebuilt. The three icons loaded here are released when the widget is disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SharePermissionsPanel extends ShareDialogPanel {

    /**
     * The same facade passed to `super`, kept with its concrete type so its access lists and
     * password can be read directly.
     */
    final AccessControlFacade shareModel;
    Table friendTable;
    Table linkTable;
    private Button removeFriendButton;
    /**
     * Each icon is loaded once per panel and disposed in `widgetDisposed`.
     */
    private CountedImage linkIcon = new ImageLoader3("misc/world_link.png").load();
    private CountedImage friendIcon = new ImageLoader3("misc/friend.png").load();
    private CountedImage folderIcon = new ImageLoader3("folder/FU_small.png").load();
    Button addWebButton;
    private Button removeLinkButton;
    private Label status;
    /**
     * Item data of the "public" link row. It is compared by identity, so it can never be mistaken
     * for a `Password` row.
     */
    final Object publicMarker = new Object();
    Button editButton;
    private Button copyButton;
    Button shareFriendsButton;
    Button webAccessButton;

    public SharePermissionsPanel(MultiPageWindow wizard, Composite parent, AccessControlFacade model) throws FeedbackException {
        super(wizard, parent, model, 2);
        this.shareModel = model;
        // The parent must already use a `GridLayout`; the cast fails otherwise. Each section fills
        // the grid as a full-width check box, then a table in the first column and a button column
        // in the second.
        GridLayout layout = (GridLayout) parent.getLayout();
        layout.horizontalSpacing = 2;

        // Friends
        {
            // title
            shareFriendsButton = WidgetFactory.createStyledButton(parent, SWT.CHECK);
            shareFriendsButton.setText(LocalizedMessages.getString("AccessControlPanel.ShareFriends"));
            // Spanning both columns puts the title above the table and its buttons.
            GridData gd = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
            shareFriendsButton.setLayoutData(gd);
            shareFriendsButton.addSelectionListener(new SelectionToggleListener(this));

            // friends table
            friendTable = WidgetFactory.createTable(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
            gd = new GridData(SWT.FILL, SWT.FILL, true, true);
            gd.horizontalIndent = 15;
            friendTable.setLayoutData(gd);
            friendTable.setHeaderVisible(true);
            TableColumn column = new TableColumn(friendTable, SWT.NONE);
            column.setText(LocalizedMessages.getString("AccessControlPanel.Name"));
            column.setWidth(180);
            column = new TableColumn(friendTable, SWT.NONE);
            column.setText(LocalizedMessages.getString("AccessControlPanel.Details"));
            column.setWidth(150);

            // buttons
            Composite subComp = new Composite(parent, SWT.NONE);
            layout = new GridLayout();
            layout.verticalSpacing = 2;
            subComp.setLayout(layout);
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            // Indenting by the table's header height lines the first button up with the first row
            // rather than with the header.
            gd.verticalIndent = friendTable.getHeaderHeight();
            subComp.setLayoutData(gd);
            Button button = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            button.setText(LocalizedMessages.getString("AccessControlPanel.AddFriend"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            button.setLayoutData(gd);
            button.addSelectionListener(new OpenSettingsListener(this, button));
            removeFriendButton = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            removeFriendButton.setText(LocalizedMessages.getString("AccessControlPanel.Remove"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            gd.verticalIndent = 5;
            removeFriendButton.setLayoutData(gd);
            // The button starts disabled; `updateRemoveFriendButton` enables it once a removable
            // friend is selected.
            removeFriendButton.setEnabled(false);
            removeFriendButton.addSelectionListener(new SelectionHandler(this));
        }

        // Links
        {
            // title
            webAccessButton = WidgetFactory.createStyledButton(parent, SWT.CHECK);
            webAccessButton.setText(LocalizedMessages.getString("AccessControlPanel.WebAccess"));
            GridData gd = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
            gd.verticalIndent = 15;
            webAccessButton.setLayoutData(gd);
            webAccessButton.addSelectionListener(new ToggleSelectionListener(this, model));

            // links table
            linkTable = WidgetFactory.createTable(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
            gd = new GridData(SWT.FILL, SWT.FILL, true, true);
            gd.horizontalIndent = 15;
            linkTable.setLayoutData(gd);
            linkTable.setHeaderVisible(true);
            TableColumn column = new TableColumn(linkTable, SWT.NONE);
            column.setText(LocalizedMessages.getString("AccessControlPanel.Name"));
            column.setWidth(220);
            column = new TableColumn(linkTable, SWT.NONE);
            column.setText(LocalizedMessages.getString("AccessControlPanel.Details"));
            column.setWidth(150);
            linkTable.addListener(SWT.MenuDetect, new MenuListener2(this));

            // buttons
            Composite subComp = new Composite(parent, SWT.NONE);
            layout = new GridLayout();
            subComp.setLayout(layout);
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            // Uses the friends table's header height to align this button column with the link
            // table's first row in the same way.
            gd.verticalIndent = friendTable.getHeaderHeight();
            subComp.setLayoutData(gd);
            addWebButton = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            addWebButton.setText(LocalizedMessages.getString("AccessControlPanel.AddWeb"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            addWebButton.setLayoutData(gd);
            addWebButton.addSelectionListener(new AddWebListener(this, model));
            editButton = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            editButton.setText(LocalizedMessages.getString("AccessControlPanel.Edit"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            editButton.setLayoutData(gd);
            editButton.addSelectionListener(new EditLinkListener(this, model));
            copyButton = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            copyButton.setText(LocalizedMessages.getString("AccessControlPanel.Copy"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            copyButton.setLayoutData(gd);
            copyButton.addSelectionListener(new SelectionRefreshListener(this));
            removeLinkButton = WidgetFactory.createStyledButton(subComp, SWT.PUSH);
            removeLinkButton.setText(LocalizedMessages.getString("AccessControlPanel.Remove"));
            gd = new GridData(SWT.FILL, SWT.FILL, false, false);
            gd.minimumWidth = 76;
            gd.verticalIndent = 5;
            removeLinkButton.setLayoutData(gd);
            removeLinkButton.setEnabled(false);
            removeLinkButton.addSelectionListener(new SelectionRemovalListener(this, model));
        }

        // listeners
        friendTable.addSelectionListener(new RefreshSelectionListener(this));
        linkTable.addSelectionListener(new ActionSelectionListener4(this));

        // status bar and footer
        Label label = WidgetFactory.createPlainLabel(parent, SWT.NONE);
        GridData gd = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
        gd.verticalIndent = 3;
        label.setLayoutData(gd);
        label.setText(LocalizedMessages.getString("AccessControlPanel.Summary"));
        status = WidgetFactory.createPlainLabel(parent, SWT.WRAP);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        status.setLayoutData(gd);
        WidgetFactory.createFillLabel(parent, true);
        // The empty label grabs the free horizontal space ahead of the footer buttons.
        Composite buttonBar = WidgetFactory.createPaddedComposite(parent, 3, false, 0);
        buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        {
            final Label doneSeparator = WidgetFactory.createEmptyLabel(buttonBar);
            final GridData separatorGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            doneSeparator.setLayoutData(separatorGridData);
        }
        final ItemFlagsProvider specialView = FacadeApplication.getService(ItemFlagsProvider.class);
        // Only the order of the two footer buttons depends on the mode: mode 1 puts cancel first.
        if (specialView.getMode() == 1) {
            addCancelButton(buttonBar);
            addPreferenceButton(buttonBar);
        } else {
            addPreferenceButton(buttonBar);
            addCancelButton(buttonBar);
        }
        // Fills both tables and the summary now that every widget they touch exists.
        refreshContent();
    }

    /**
     * Create a context menu
     * 
     * @return the menu
     */
    final Menu createLinkMenu() {
        // With nothing selected there is nothing to copy, so the method returns null. The single
        // item uses the same listener class as the Copy button.
        if (linkTable.getSelectionCount() > 0) {
            Menu menu = new Menu(linkTable.getShell(), SWT.POP_UP);
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.addSelectionListener(new SelectionRefreshListener(this));
            item.setText(LocalizedMessages.getString("AccessControlPanel.Copy"));
            return menu;
        }
        return null;
    }

    /**
     * Look for the key of a item
     * 
     * @param item the item
     * @return the key
     */
    final Password findKeyFor(ContextItem item) {
        // Only `ShareableItem` instances carry a password key; any other item, or null, yields
        // null.
        if (item instanceof ShareableItem) {
            return ((ShareableItem) item).getElement().getContext().getPasswordKey();
        }
        return null;
    }

    /**
     * Copy the selected links to the clipboard
     */
    final void copySelectedLinks() {
        // Only `Password` rows are collected, so a selected public row is left out of the copy.
        List<Password> keys = new ArrayList<Password>();
        TableItem[] selection = linkTable.getSelection();
        for (int i = 0; i < selection.length; i++) {
            TableItem item = selection[i];
            if (item.getData() instanceof Password) {
                keys.add((Password) item.getData());
            }
        }
        String data = "";
        // URLs are joined with newlines and no trailing newline; two keys give "url1\nurl2". A key
        // whose URL throws adds neither text nor separator. An empty selection copies an empty
        // string.
        for (Iterator<Password> iterator = keys.iterator(); iterator.hasNext();) {
            Password key = iterator.next();
            try {
                data += shareModel.getItem().getPathUrl(key);
                if (iterator.hasNext()) {
                    data += "\n";
                }
            } catch (ItemEmptyException e) {
                e.printStackTrace();
            }
        }
        final Display display = copyButton.getDisplay();
        AbstractCopyAction.copyText(display, data);
    }

    private void addPreferenceButton(Composite buttonBar) {
        WidgetFactory.createActionButton(buttonBar, LocalizedMessages.getString("PreferencesFacade.1"), new OpenItemListener(this, buttonBar));
    }

    /**
     * Shows the title and message of a committed access change unless either part is empty
     * 
     * @param location the title and the message
     */
    void handleTarget(String[] location) {
        // Both parts must be non-empty; a result with either part blank is dropped without showing
        // anything.
        if (location[0].compareTo("") != 0 && location[1].compareTo("") != 0) {
            FacadeApplication.getMainWindow().showMessage(getControl(), location[0], location[1]);
        }
    }

    /**
     * Show a web link dialog
     */
    void openDialog(WeblinkItem item, String url) {
        // Blocks until the dialog closes.
        WeblinkDialog linkDlg = new WeblinkDialog(getControl().getShell(), item, url, ((AccessControlFacade) getModel()).getTargetName());
        linkDlg.open();
        linkDlg.waitForClose();
    }

    final void selectKey(Password key) {
        // A null key changes nothing. A key with no matching row makes the first row selected
        // instead.
        if (key != null) {
            boolean found = false;
            for (TableItem item : linkTable.getItems()) {
                if (key.equals(item.getData())) {
                    linkTable.setSelection(item);
                    found = true;
                    break;
                }
            }
            if (!found) {
                linkTable.setSelection(0);
            }
            // Selecting in code sends no SWT selection event, so the link buttons are updated by
            // hand.
            updateLinkButtons();
        }
    }

    private void updateEnablement() {
        // A key on an ancestor forces web access on and locks the check box. Otherwise it mirrors
        // whether the item has its own password.
        if (hasInheritedKey()) {
            webAccessButton.setEnabled(false);
            webAccessButton.setSelection(true);
            linkTable.setEnabled(true);
        } else {
            webAccessButton.setEnabled(true);
            webAccessButton.setSelection(shareModel.getPassword() != null);
            linkTable.setEnabled(shareModel.getPassword() != null);
        }
        // Friends reaching the item indirectly lock the friends check box on. Otherwise it follows
        // whether the friends table has rows, so `refreshFriends` must have run first.
        if (hasSharedFriends()) {
            shareFriendsButton.setEnabled(false);
            shareFriendsButton.setSelection(true);
            friendTable.setEnabled(true);
        } else {
            shareFriendsButton.setEnabled(true);
            boolean friendsEnabled = hasFriendItems();
            shareFriendsButton.setSelection(friendsEnabled);
            friendTable.setEnabled(friendsEnabled);
        }
    }

    private boolean hasFriendItems() {
        if (friendTable.getItems().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * @return are friends indirectly added by the user?
     */
    private boolean hasSharedFriends() {
        // "Indirect" means having access while `isNameVisible` is false, checked in the direct,
        // inherited and group lists in turn.
        for (AccessibleNode accessor : shareModel.getDirectAccessList()) {
            if (accessor.hasAccess() && !accessor.isNameVisible()) {
                return true;
            }
        }
        for (AccessibleNode accessor : shareModel.getInheritedAccessList()) {
            if (accessor.hasAccess() && !accessor.isNameVisible()) {
                return true;
            }
        }
        for (AccessibleNode accessor : shareModel.getGroupAccessList()) {
            if (accessor.hasAccess() && !accessor.isNameVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return are links indirectly added by the user?
     */
    private boolean hasInheritedKey() {
        try {
            // getHandler throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            AbstractItem parent = shareModel.getItem().getHandler();
            // Walks up the handler chain, stopping before the root folder. It returns true at the
            // first ancestor with a parent access key, and false if the item is empty.
            while (parent != null && !parent.equals(ElementFacade.getRootFolder())) {
                if (parent.getParentAccessKey() != null) {
                    return true;
                }
                parent = parent.getHandler();
            }
            return false;
        } catch (ItemEmptyException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Enable or disable the "Remove" friend button
     */
    final void updateRemoveFriendButton() {
        boolean edit = false;
        // Only selected rows whose node is name-visible can be removed; rows shown as inherited
        // never enable the button.
        for (TableItem item : friendTable.getSelection()) {
            if (item.getData() instanceof AccessibleNode) {
                if (((AccessibleNode) item.getData()).isNameVisible()) {
                    edit = true;
                    break;
                }
            }
        }
        removeFriendButton.setEnabled(edit);
    }

    /**
     * Enable or disable the "Edit", "Remove" and "Copy" link buttons
     */
    final void updateLinkButtons() {
        boolean editRemove = false;
        // Edit and Remove apply only to the item's own password or to the public row; inherited
        // keys do not enable them. Copy needs any selection. Add is offered only while the item
        // has no password of its own.
        for (TableItem item : linkTable.getSelection()) {
            if (item.getData() instanceof Password) {
                if (shareModel.getPassword() != null) {
                    if (shareModel.getPassword().equals(item.getData())) {
                        editRemove = true;
                        break;
                    }
                }
            } else if (item.getData() == publicMarker) {
                editRemove = true;
                break;
            }
        }
        editButton.setEnabled(editRemove);
        removeLinkButton.setEnabled(editRemove);
        copyButton.setEnabled(linkTable.getSelectionCount() > 0);
        addWebButton.setEnabled(shareModel.getPassword() == null);
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        if (linkIcon != null) {
            linkIcon.dispose();
            // Nulling each icon after disposal stops a repeated dispose event from disposing it
            // twice.
            linkIcon = null;
        }
        if (friendIcon != null) {
            friendIcon.dispose();
            friendIcon = null;
        }
        if (folderIcon != null) {
            folderIcon.dispose();
            folderIcon = null;
        }
    }

    public void fillFriendRow(TableItem newRow, AccessibleNode rowContent) {
        newRow.setText(0, rowContent.getSimpleName());
        String status = "";
        // Nodes without a visible name get the localized "inherited" suffix in the details column.
        if (!rowContent.isNameVisible()) {
            status = LocalizedMessages.formatPattern(" ({0})", LocalizedMessages.getString("AccessControlPanel.inherited"));
        }
        newRow.setText(1, LocalizedMessages.getString("AccessControlPanel.Friend") + status);
        newRow.setImage(0, friendIcon.getImage());
        newRow.setData(rowContent);
    }

    public void fillLinkRow(TableItem newRow, Password rowContent) {
        String status = "";
        // Any key other than the item's own password is marked as inherited.
        if (shareModel.getPassword() == null || !shareModel.getPassword().equals(rowContent)) {
            status = LocalizedMessages.formatPattern(" ({0})", LocalizedMessages.getString("AccessControlPanel.inherited"));
        }
        newRow.setText(0, LocalizedMessages.getString("AccessControlPanel.SecretKey", rowContent.toString(), status));
        String path = "";
        try {
            path = shareModel.getItem().getPathUrl(rowContent);
        } catch (ItemEmptyException e) {
            e.printStackTrace();
        }
        // The URL column stays empty when the item is empty and `getPathUrl` throws.
        newRow.setText(1, path);
        newRow.setImage(0, linkIcon.getImage());
        newRow.setData(rowContent);
    }

    final void refreshFriends() {
        ArrayList<AccessibleNode> directs = shareModel.getDirectAccessList();
        // Rows are rebuilt from scratch in the order direct, inherited, group, listing only
        // accessors that have access. The same accessor in two lists gets two rows.
        friendTable.removeAll();
        for (AccessibleNode accessor : directs) {
            if (accessor.hasAccess()) {
                TableItem newRow = new TableItem(friendTable, SWT.NONE);
                fillFriendRow(newRow, accessor);
            }
        }
        for (AccessibleNode accessor : shareModel.getInheritedAccessList()) {
            if (accessor.hasAccess()) {
                TableItem newRow = new TableItem(friendTable, SWT.NONE);
                fillFriendRow(newRow, accessor);
            }
        }
        for (AccessibleNode accessor : shareModel.getGroupAccessList()) {
            if (accessor.hasAccess()) {
                TableItem newRow = new TableItem(friendTable, SWT.NONE);
                fillFriendRow(newRow, accessor);
            }
        }
        updateRemoveFriendButton();
        // Runs after the rebuild because `updateEnablement` counts the rows just created.
        updateEnablement();
    }

    final void refreshLinks() {
        linkTable.removeAll();
        // Row order is the public row, then the item's own key, then ancestor keys from the
        // nearest ancestor upward.
        if (shareModel.isPublic()) {
            TableItem publicKey = new TableItem(linkTable, SWT.NONE);
            publicKey.setText(0, LocalizedMessages.getString("AccessControlPanel.Public"));
            publicKey.setText(1, LocalizedMessages.getString("AccessControlPanel.Public.Detail"));
            publicKey.setImage(0, folderIcon.getImage());
            publicKey.setData(publicMarker);
        }
        if (shareModel.getPassword() != null) {
            TableItem directKey = new TableItem(linkTable, SWT.NONE);
            fillLinkRow(directKey, shareModel.getPassword());
        }
        try {
            // getHandler throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            AbstractItem parent = shareModel.getItem().getHandler();
            Password lastKey = null;
            while (parent != null && !parent.equals(ElementFacade.getRootFolder())) {
                Password key = parent.getParentAccessKey();
                if (key != null) {
                    // Only consecutive repeats are collapsed. For example, ancestor keys A, A, B,
                    // A give the rows A, B, A.
                    if (!key.equals(lastKey)) {
                        TableItem newRow = new TableItem(linkTable, SWT.NONE);
                        fillLinkRow(newRow, key);
                        lastKey = key;
                    }
                }
                parent = parent.getHandler();
            }
        } catch (ItemEmptyException e) {
            e.printStackTrace();
        }
        updateLinkButtons();
        updateEnablement();
    }

    final void updateStatus() {
        status.setText(buildStatusText());
        // Only the status label is laid out again, so that wrapped text gets a fitting height.
        status.getParent().layout(new Control[] { status });
    }

    private String buildStatusText() {
        String text;
        // Starts from the friend row count, but becomes −1 when any inherited or group accessor
        // has access. A count of −1 still counts as shared and is passed to the message unchanged.
        int count = friendTable.getItemCount();
        for (AccessibleNode accessor : shareModel.getInheritedAccessList()) {
            if (accessor.hasAccess()) {
                count = -1;
                break;
            }
        }
        if (count != -1) {
            for (AccessibleNode accessor : shareModel.getGroupAccessList()) {
                if (accessor.hasAccess()) {
                    count = -1;
                    break;
                }
            }
        }
        boolean shared = count != 0;
        String name = WidgetFactory.escapeMnemonic(shareModel.getTargetName());
        // Public status takes priority, then friends with links, friends only, links only, and
        // private. For example, 3 friend rows with no inherited or group access and 2 link rows
        // give `Status.Both` with 3.
        if (shareModel.isPublic()) {
            text = LocalizedMessages.getString("AccessControlPanel.Status.Public", name);
        } else if (shared && linkTable.getItemCount() > 0) {
            text = LocalizedMessages.getString("AccessControlPanel.Status.Both", name, count);
        } else if (shared) {
            text = LocalizedMessages.getString("AccessControlPanel.Status.Friends", name, count);
        } else if (linkTable.getItemCount() > 0) {
            text = LocalizedMessages.getString("AccessControlPanel.Status.Links", name);
        } else {
            text = LocalizedMessages.getString("AccessControlPanel.Status.Private", name);
        }
        return text;
    }

    @Override
    public void refreshContent() {
        updateEnablement();
        refreshFriends();
        refreshLinks();
        // Runs last because the summary reads the row counts of both rebuilt tables.
        updateStatus();
    }

    @Override
    public void refresh() {
        refreshContent();
    }

}

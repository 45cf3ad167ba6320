/*
 * Shows the contact preferences page as a four-column table with Add, Edit and Remove buttons
 * beside it. The composite registers itself as an observer of the page, rebuilds every row from
 * the page's sorted preferences in refreshContent, and keeps the Edit and Remove buttons in step
 * with the selection. Editing opens a dialog and, on confirmation, writes the result back to the
 * page before redrawing. Disposing the composite also disposes the page.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ContactDialogComposite extends Composite implements ControlHolder, DisposeListener {
  ContactPreferencesPage contacts;

  Button editButton;

  Button removeButton;

  Table contactTable;

  public ContactDialogComposite(Composite composite, ContactPreferencesPage contacts) {
    super(composite, SWT.NONE);
    this.contacts = contacts;
    contacts.addObserver(this);
    setLayout(new GridLayout(2, false));
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The table and buttons must exist before refreshContent, because it ends in updateButtons,
    // which reads the selection and enables both buttons.
    createTableArea();
    createButtons();
    refreshContent();
    addDisposeListener(this);
  }

  private Composite createTableArea() {
    Composite container = new Composite(this, SWT.NONE);
    container.setLayout(new GridLayout(1, false));
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    contactTable = WidgetFactory.createTable(container, SWT.V_SCROLL | SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER
        | SWT.FULL_SELECTION);
    contactTable.setLayout(new GridLayout(2, false));
    contactTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    contactTable.setHeaderVisible(true);
    contactTable.setLinesVisible(true);
    // Untitled first column, 24 pixels wide, holds only the contact's icon that addContactRow sets
    // at index 0.
    new TableColumn(contactTable, SWT.CENTER).setWidth(24);
    TableColumn type = new TableColumn(contactTable, SWT.LEFT);
    type.setText(LocalizedMessages.getString("ContactDialog.Type")); //$NON-NLS-1$
    type.setWidth(85);
    TableColumn id = new TableColumn(contactTable, SWT.LEFT);
    id.setText(LocalizedMessages.getString("ContactDialog.ID")); //$NON-NLS-1$
    id.setWidth(155);
    TableColumn visibility = new TableColumn(contactTable, SWT.LEFT);
    visibility.setText(LocalizedMessages.getString("ContactDialog.Visibility")); //$NON-NLS-1$
    visibility.setWidth(94);
    contactTable.addSelectionListener(new WidgetSelectionAdapter(this));
    contactTable.addMouseListener(new ContactMouseListener(this));
    return container;
  }

  protected void updateButtons() {
    TableItem[] selection = contactTable.getSelection();
    editButton.setEnabled(selection.length > 0);
    // Removing is refused for an EmailIdentity row when it is the only one left, so at least one
    // such entry stays; other rows can always be removed once selected.
    if (selection.length > 0 && selection[0].getData() instanceof EmailIdentity) {
      removeButton.setEnabled(!isSingleRemainingEntry());
    } else {
      removeButton.setEnabled(selection.length > 0);
    }
  }

  private Composite createButtons() {
    Composite buttonContainer = new Composite(this, SWT.NONE);
    buttonContainer.setLayout(new GridLayout(1, false));
    buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    WidgetFactory.createAlignedActionButton(buttonContainer, LocalizedMessages.getString("ContactDialog.Add"),
        SWT.FILL, new EditSelectionListener(this));
    editButton = WidgetFactory.createAlignedActionButton(buttonContainer, LocalizedMessages
        .getString("ContactDialog.Edit"), SWT.FILL, new ActionSelectionListener7(
        this));
    removeButton = WidgetFactory.createAlignedActionButton(buttonContainer, LocalizedMessages
        .getString("ContactDialog.Remove"), SWT.FILL,
        new DeleteContactSelectionListener(this));
    return buttonContainer;
  }

  /**
   * Counts table rows whose data is an EmailIdentity and answers true for zero or one such row;
   * with two rows it gives false and Remove stays enabled.
   */
  boolean isSingleRemainingEntry() {
    int statistics = 0;
    TableItem[] items;
    int length;
    int i;
    for (i = 0, length = (items = contactTable.getItems()).length; i < length; ++i) {
      TableItem item = items[i];
      if (item.getData() instanceof EmailIdentity) {
        statistics++;
      }
    }
    return statistics <= 1 ? true : false;
  }

  void editSelected() {
    TableItem[] selection = contactTable.getSelection();
    // Only a single selected row can be edited; an empty selection does nothing.
    if (selection.length == 1) {
      Identity currentContact = (Identity) selection[0].getData();
      boolean selected = getContacts().isSelected(currentContact);
      try {
        ContactDialog dialog = new ContactDialog(getContacts(), currentContact, selected, true);
        ContactDialog2 jobDialog = new ContactDialog2(getParent().getShell(), dialog);
        jobDialog.open();
        // Blocks until the dialog closes, so the confirmed value and visibility are read only
        // after the user has finished.
        jobDialog.waitForClose();
        if (jobDialog.isConfirmed()) {

          // The old identity is replaced with the dialog's value, and its public flag decides the
          // Anyone or Friends visibility shown afterwards.
          getContacts().replacePreference(currentContact, dialog.getValue(), dialog.isPublic());
          // Button- & Tabellenupdate
          refreshContent();
        }
      } catch (FeedbackException e) {
        // A failure while building or applying the edit is shown to the user instead of being
        // thrown further.
        new FeedbackDialog(getParent().getShell(), e).open();
      }
    }
  }

  public ContactPreferencesPage getContacts() {
    return contacts;
  }

  public void refreshContent() {
    // Rows are rebuilt from scratch, so the table shows exactly the page's current sorted list and
    // any previous selection is lost.
    contactTable.removeAll();
    Identity[] identities;
    int length;
    int i;
    for (i = 0, length = (identities = getContacts().getSortedPreferences()).length; i < length; ++i) {
      Identity identity = identities[i];
      addContactRow(identity);
    }
    updateButtons();
  }

  private void addContactRow(Identity contactInfo) {
    TableItem item = new TableItem(contactTable, SWT.NONE);
    // Each row keeps its Identity as data, which editSelected, updateButtons and
    // isSingleRemainingEntry read back.
    item.setData(contactInfo);
    item.setImage(0, getContacts().getIcon(contactInfo));
    item.setText(1, contactInfo.getDescription());
    item.setText(2, contactInfo.getName());
    // Column 3 shows Anyone for identities the page marks as selected and Friends for all others.
    if (getContacts().isSelected(contactInfo)) {
      item.setText(3, LocalizedMessages.getString("ContactDialog.Anyone")); //$NON-NLS-1$
    } else {
      item.setText(3, LocalizedMessages.getString("ContactDialog.Friends")); //$NON-NLS-1$
    }
  }
  
  /**
   * The page's lifetime is tied to this composite; once it is disposed here, the page should not
   * be used again.
   */
  public void widgetDisposed(DisposeEvent event) {
    getContacts().dispose();
  }

	/**
	 * The composite itself is the control handed to its holder.
	 */
	public Control getControl() {
		return this;
	}
}

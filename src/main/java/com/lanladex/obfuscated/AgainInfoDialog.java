/*
 * Shows a message with a checkbox beneath it in a one-column grid of message label, spacer label
 * and checkbox. populateContent casts the generic message to CheckedMessageItem and hands it to
 * buildContent. The checkbox is tied back to the dialog through a CheckboxSyncListener.
 * waitForCompletion sets the controller's show-again flag.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AgainInfoDialog extends ShellWindow
{
  public AgainInfoDialog(Shell shell, CheckedMessageItem item)
  {
    super(shell, item);
  }

  protected void buildContent(Composite parent, CheckedMessageItem item)
  {
    parent.setLayout(new GridLayout(1, true));

    ((GridData)WidgetFactory.createFormLabelAligned(parent, ((CheckedMessageItem)getController()).getMessage(), 64).getLayoutData()).widthHint = ((GridData)parent.getLayoutData()).minimumWidth;

    WidgetFactory.createFillLabel(parent, false);

    addAgainButton(parent);
  }

  /**
   * Sets show-again to true on every call, whatever the checkbox state.
   */
  @Override
  protected void waitForCompletion() {
    ((CheckedMessageItem)getController()).setShowAgain(true); }

  protected void addAgainButton(Composite parent) {
    Button checkBox = WidgetFactory.createButton(parent, 32);
    checkBox.setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, true, true));
    checkBox.setText(LocalizedMessages.getString("AgainInfoDialog.0"));
    // The box starts unchecked; later changes reach the dialog only through the listener added
    // below.
    checkBox.setSelection(false);

    checkBox.addSelectionListener(new CheckboxSyncListener(this, checkBox));	
  }

  @Override
  protected void populateContent(Composite parent, AbstractDialog message) {
    // A message that is not a CheckedMessageItem fails here with a ClassCastException.
    buildContent(parent, (CheckedMessageItem)message);
  }
}

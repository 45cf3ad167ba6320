/*
 * Button listener that lets the user pick the download folder through a directory dialog and
 * writes the chosen path into the folder text field. The dialog opens on the parent dialog's shell
 * and starts at whatever path the field currently holds.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

class DownloadFolderBrowseListener extends SelectionAdapter {
  final DownloadFolderDialog parent;

  private final Text folderInput;

  DownloadFolderBrowseListener(DownloadFolderDialog downloadFolderDialog, Text folderInput) {
    parent = downloadFolderDialog;
    this.folderInput = folderInput;
  }

  /** {@inheritDoc} */
  @Override
  public void widgetSelected(SelectionEvent event) {
    DirectoryDialog dialog = new DirectoryDialog(parent.getShell());
    dialog.setText(LocalizedMessages.getString("DownloadFolderDialog.DirectoryDialog.Title")); //$NON-NLS-1$
    dialog.setMessage(LocalizedMessages.getString("DownloadFolderDialog.DirectoryDialog.Subtitle")); //$NON-NLS-1$
    // Starting from the field's text lets the user continue from the folder already entered.
    dialog.setFilterPath(folderInput.getText());
    String selected = dialog.open();
    // The directory dialog returns null when it is cancelled, so the field keeps its old text in
    // that case.
    if (selected != null) {
      folderInput.setText(selected);
    }
  }
}

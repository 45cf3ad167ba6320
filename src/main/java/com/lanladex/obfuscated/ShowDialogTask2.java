/*
 * Runnable that clears the icon cache and opens a DropMetaDialog for a file name and overwrite
 * flag on the owner's shell. It then blocks until the dialog closes and writes the confirmation
 * and the "not again" choice into the shared results array.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShowDialogTask2 implements Runnable {
  final DialogHolder                  owner;

  private final Control   control;

  private final String    fileName;

  private final boolean   overwrite;

  private final Boolean[] results;

  ShowDialogTask2(DialogHolder owner, Control control, String fileName, boolean overwrite,
      Boolean[] results) {
    this.owner = owner;
    this.control = control;
    this.fileName = fileName;
    this.overwrite = overwrite;
    this.results = results;
  }

  public void run() {
    FacadeApplication.getService(IconCache.class).clear();
    DropMetaDialog dialog = new DropMetaDialog(this.owner.getShell(this.control), new DropMetaDialogModel(this.fileName, this.overwrite));
    dialog.open();
    dialog.waitForClose();
    // The caller must pass an array of at least two elements and read it after run returns.
    this.results[0] = dialog.isConfirmed();
    this.results[1] = dialog.isNotAgainChecked();
  }
}

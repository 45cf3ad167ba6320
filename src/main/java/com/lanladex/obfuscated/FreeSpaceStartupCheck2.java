/*
 * Supplies SWT dialogs for StartupChecker: a free-space warning with a checkbox, and a migration
 * progress dialog.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

public class FreeSpaceStartupCheck2
  extends StartupChecker
{
  private ShellDisposeAdapter migrationDialog;
  
  @Override
  protected void ensureFreeSpace(PathProvider pathProvider, long availableSpace, long requiredSpace) {
    // The detail text is filled with the formatted available size, the root directory and the
    // formatted required size, in that order.
    CheckedMessageItem checkedMessage = new CheckedMessageItem(LocalizedMessages.getString("StartupCheck.FreeSpace.0"), LocalizedMessages.getString("StartupCheck.FreeSpace.1", ByteFormat.formatByteSize(availableSpace), pathProvider.getRootDir(), ByteFormat.formatByteSize(requiredSpace)));
    

    FacadeApplication.getMainWindow().showCheckedMessage(new Shell(), checkedMessage);
    ((ViewLifecycle)checkedMessage.getListener()).dispose();
    
    // A checked box turns the free-space check off, and the setting is saved at once.
    ClientSession2.getSearchResultsRoot().getDialogSettings().setFreeSpaceCheckEnabled(!checkedMessage.isChecked());
    ClientSession2.getSearchResultsRoot().saveChanges();
  }
  
  @Override
  protected TaskProgressListener createWorker() {
    DialogParams dialogParams = new DialogParams(LocalizedMessages.getString("StartupCheck.MigrationGui.0"), LocalizedMessages.getString("StartupCheck.MigrationGui.0"), LocalizedMessages.getString("StartupCheck.MigrationGui.1"));
    


    // The dialog is kept so awaitWorker can raise it, and the same DialogParams given to it is
    // returned as the TaskProgressListener.
    migrationDialog = new ShellDisposeAdapter(null, dialogParams);
    migrationDialog.open();
    return dialogParams;
  }
  
  @Override
  protected void awaitWorker() {
    // createWorker must have run first; before that, migrationDialog is null.
    migrationDialog.bringToFront();
  }
}

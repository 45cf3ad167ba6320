/*
 * A menu action that synchronizes the focused item's sync folder, first showing a dialog with a
 * localized synchronizing message. It is visible exactly when it is enabled, and checkEnabled
 * requires a ShareableItem focus, which is the type performAction casts to. initFacade registers
 * it under FILE_SYNCHRONIZE_BACKUP.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.service.model.ItemEmptyException;

public class FileSynchronizeBackupAction extends MenuAction {

  public MenuAction initFacade(MainWindow mainWindow, ActionContext searchResultsRoot) {
    return super.initWithName(mainWindow, ActionFactory2.FILE_SYNCHRONIZE_BACKUP, searchResultsRoot);
  }

  /**
   * Does nothing when the focused item has no sync folder.
   */
  protected void performAction(Selection selection, int event) throws FeedbackException, ItemEmptyException {
    ShareableItem focusElement = (ShareableItem) selection.getFocusElement();
    SyncItem synchronizationFolder = focusElement.getSyncEntry();
    if(synchronizationFolder != null) {
      String message = LocalizedMessages.getString("FileSynchronizingBackupAction.SynchronizingFolder", focusElement.getNameString());
      // The dialog is shown before synchronize starts, and both receive the same background item.
      BackupBackgroundItem backgroundItem = new BackupBackgroundItem(this, message, "");
      getNotifier().showDialog(getShell(), backgroundItem);
      synchronizationFolder.synchronize(backgroundItem);
    }
  }

  /**
   * Visible exactly when enabled.
   */
  protected boolean checkVisible() {
    return checkEnabled();
  }

  /**
   * Enabled only for a non-deleted, sync-enabled item whose folder has backup on and an interval
   * other than MINUTE.
   */
  protected boolean checkEnabled() {
    try {
      AbstractItem item = getSelection().getFocusElement();
      if(item instanceof ShareableItem) {
        ShareableItem localItem = (ShareableItem) item;
        if(!localItem.isTrashed() && localItem.isSynchronized()) {
          SyncItem localSyncFolder = localItem.getSyncEntry();
          return localSyncFolder != null && localSyncFolder.isEnabled() && localSyncFolder.getBackupInterval() != EBackupInterval.MINUTE;
        }
      }
    } catch(ItemEmptyException e) {
    }
    // Reached for a focus that is not a ShareableItem, for a trashed or unsynchronized item, or
    // when getting the focus element throws ItemEmptyException.
    return false;
  }

}

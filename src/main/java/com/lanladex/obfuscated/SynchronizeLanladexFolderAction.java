/*
 * A menu action that links a selected shareable item with a local folder. performAction passes the
 * focused item to synchronizeFolder, which prefills a SynchronizeFolderFacade with the user home
 * directory and asks the user to confirm it in a dialog. If the user confirms, it optionally
 * creates a subfolder named in the dialog and starts an upload from the chosen folder.
 * checkEnabled decides availability from the account state, the item's kind and access rights, and
 * its synchronized ancestors.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.File;

public class SynchronizeLanladexFolderAction
  extends MenuAction
{
  @Override
  public MenuAction initFacade(MainWindow ctx, ActionContext context)
  {
    return super.initWithName(ctx, LocalizedMessages.getString("FileSynchronizeLanladexFolderAction.name"), context);
  }
  
  @Override
  protected void performAction(Selection selection, int mode)
    throws FeedbackException, NotLoggedInModelException
  {
    AbstractItem file = selection.getFocusElement();
    if ((file instanceof ShareableItem)) {
      synchronizeFolder((ShareableItem)file);
    }
  }
  
  public void synchronizeFolder(ShareableItem item)
    throws FeedbackException, NotLoggedInModelException
  {
    SynchronizeFolderFacade facade = new SynchronizeFolderFacade();
    
    facade.setLocalFolder(AppPaths.getInstance().getUserHome().getAbsolutePath());
    facade.setItem(item);
    if (FacadeApplication.getMainWindow().askSynchronizeFolder(getShell(), facade)) {
      File local = new File(facade.getLocalFolder());
      // With nesting on, the subfolder must be newly created: mkdirs returns false if it already
      // exists, so an existing folder of that name also raises the error.
      if (facade.isNestInFolder())
      {
        local = new File(local, facade.getFolderName());
        if (!local.mkdirs()) {
          throw new FeedbackException(LocalizedMessages.getString("FileSynchronizeLanladexFolderAction.CreateDirFailed"));
        }
      }
      try {
        // A TransactionExecutionException is wrapped, so callers only see FeedbackException.
        item.createUpload(local, (byte)2);
      } catch (TransactionExecutionException e) {
        throw new FeedbackException(e);
      }
    }
  }
  
  @Override
  protected boolean checkEnabled()
    throws ItemEmptyException
  {
    AbstractItem selectedItem = getSelection().getFocusElement();
    // Disabled when the account settings have no content, or when the item is not a ShareableItem,
    // or is a recycle bin, drop target or my-files folder, or is read-only or trashed, or is
    // public yet of a private type, or lacks write access.
    if ((!ElementFacade.getAccountSettings().hasContent()) || (!(selectedItem instanceof ShareableItem)) || ((selectedItem instanceof RecycleBinItem)) || ((selectedItem instanceof DropTargetFolder)) || ((selectedItem instanceof MyFilesFolder)) || (selectedItem.isReadOnlyAccess()) || (selectedItem.isTrashed()) || ((selectedItem.isPublic()) && (selectedItem.isPrivateType())) || (!selectedItem.can(EWriteAccessType.WRITE))) {
      return false;
    }
    if (selectedItem.isSynchronized())
    {
      // walk up the synchronized ancestors looking for one that blocks a nested sync
      AbstractItem shareableItem = selectedItem;
      boolean found = false;
      // The walk starts at the selected item itself: if it is a sync root, found becomes true on
      // the first pass and the action is disabled, but reaching an unsynchronized or non-shareable
      // ancestor first leaves it enabled.
      while ((shareableItem instanceof ShareableItem)) {
        if (!shareableItem.isSynchronized()) break;
        FolderEntry element = ((ShareableItem)shareableItem).findMatchingElement();
        if ((element != null) && (element.isSyncRoot())) {
          found = true;
          break;
        }
        shareableItem = shareableItem.getHandler();
      }
      return !found;
    }
    return true;
  }
  
  @Override
  public Sprite getIcon()
  {
    return new ImageLoader3("misc/pro3.png");
  }
}

/*
 * Menu action that asks the user for a folder name, creates that folder as a child of the
 * configured drop target, and selects it in the viewer of the current selection.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

public class CreateFolderAction2 extends MenuAction
{
  DropTargetFolder folderSink;
  
  /**
   * Must be called before performAction, which reads folderSink; returns this so the action can be
   * created and configured in one expression.
   */
  public MenuAction setup(final MainWindow top, final ActionContext context, final DropTargetFolder add) {
    super.initWithName(top, LocalizedMessages.getString("FileCreateFolderAction.0"), context);
    this.folderSink = add;
    return this;
  }
  
  @Override
  public void performAction(final Selection selection, final int flags) throws FeedbackException, ItemEmptyException {
    try {
      if (false) {
        throw (TransactionExecutionException) null;
      }
      final FolderCreateRequest request = new FolderCreateRequest(this.folderSink);
      // A cancelled dialog creates nothing; transaction failures while creating the folder are
      // rethrown as FeedbackException.
      if (this.getNotifier().showDialog(this.getShell(), request)) {
        this.folderSink.createChild(request.getFolderName(), 0L, 0L, null).select(selection.getViewer());
      }
    }
    catch (TransactionExecutionException e) {
      throw this.toFeedbackException(e);
    }
  }
}

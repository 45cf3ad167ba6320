/*
 * Menu item that asks for a name and does nothing on an empty answer. Otherwise it runs a
 * Message186 with the name and waits for it. It then stores the resulting index in the inherited
 * index field before the base item's action runs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

class NewFriendListAction extends FriendListMenuItem {
  final FriendCategoryTab owner;

  NewFriendListAction(FriendCategoryTab owner) {
    this.owner = owner;
  }

  @Override
  protected void performAction(Selection selection, int event) throws FeedbackException, ItemEmptyException {
    String title = LocalizedMessages.getString("FriendListMenu.NewTitle");
    String message = LocalizedMessages.getString("FriendListMenu.NewMessage");
    String fileName=FacadeApplication.getMainWindow().askText(getShell(), title, message, "");
    if(fileName.length()>0){
      // Both failures inside are rethrown as declared types: NotLoggedInException as
      // ItemEmptyException, and TransactionExecutionException through toFeedbackException.
      try {
        // performAction throws NotLoggedInException undeclared; this lets it be caught
        if (false) {
            throw (NotLoggedInException) null;
        }
        Message186 moveAction = new Message186(fileName);
        moveAction.execute();
        // Blocks until the message finishes, so getIndex reads its final value.
        moveAction.awaitCompletion();
        index = moveAction.getIndex();
        super.performAction(selection, event);
      } catch (NotLoggedInException e) {
        throw new ItemEmptyException(e);
      } catch (TransactionExecutionException e) {
        throw toFeedbackException(e);
      }
    }
  }

  public boolean isCheckable() {
    return false;
  }
}

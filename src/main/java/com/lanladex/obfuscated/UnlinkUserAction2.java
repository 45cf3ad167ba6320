/*
 * Asks for a username, then walks the socket keys of the folder's context. For each key it loads
 * the member element and compares the member's name with the entered text. On the first match it
 * runs a TransactionTask for the folder and that member under a progress dialog, then stops.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Unlink a user from the folder.
 */
class UnlinkUserAction2 extends MenuAction {
  final DebugMenuAction parent;
  private final Element3 folder;

  UnlinkUserAction2(DebugMenuAction debugMenuAction, Element3 folder) {
    this.parent = debugMenuAction;
    this.folder = folder;
  }

  @Override
  protected void performAction(Selection actionData,
			       int flags) throws FeedbackException, ItemEmptyException, InterruptedException {
    // The comparison below calls equals on this value, so a null dialog result would throw
    // NullPointerException.
    String name =
        FacadeApplication.getMainWindow().showDialog(getShell(),
            new MessageDialogModel("Unlink User",
        "Enter the username of the user to unlink"));
    // Removes only the first member whose name matches the entered text.
    Collection children = folder.getElement().getContext().getSocketKeys();
    for (Iterator i = children.iterator(); i.hasNext();) {
      KeyKey child = (KeyKey) i.next();
      ElementHolder userElement =
          ElementFacade.getInstance().getNode(child);
      // Each member element is waited on before its name is read.
      userElement.waitUntilReady(0);
      if (name.equals(((AbstractElementItem) userElement).getNameOrDefault())) {
        FacadeApplication.getMainWindow().showProgress(getShell(),
            "Removing " + name,
            new TransactionTask(this, folder, userElement));
        // Returning here stops the search after the first match. If no member matches, nothing is
        // removed and no message is shown.
        return;
      }
    }
  }
}

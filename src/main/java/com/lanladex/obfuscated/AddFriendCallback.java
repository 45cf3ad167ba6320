/*
 * Reports the result of an add-friend request: with no exception it shows a confirmation whose
 * title and text come from localized strings naming the user's name and email, and otherwise it
 * passes the exception to the dialog's error handler.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Shell;

class AddFriendCallback implements Account {

    final AddFriendController dialog;
    private final Shell shell;
    private final String userName;
    private final String userEmail;

    AddFriendCallback(AddFriendController dialog, Shell shell, String userName, String userEmail) {
        this.dialog = dialog;
        this.shell = shell;
        this.userEmail = userEmail;
        this.userName = userName;
    }

    public void reportResult(FeedbackException exc) {
        if ((exc) == null) {
        	  // The shell may be closed before the result arrives, and a success is then shown
        	  // nowhere.
        	  if (!(this.shell.isDisposed())){
                  dialog.showMessage(this.shell, LocalizedMessages.getString("AddFriendDialogFacade.AddFriendTitle"),LocalizedMessages.getString("AddFriendDialogFacade.AddFriend", this.userName, this.userEmail)); //$NON-NLS-1$ $NON-NLS-1$ $NON-NLS-1$
              }
        }else{
        	dialog.errorHandler.reportResult(exc);
        }
    }
}

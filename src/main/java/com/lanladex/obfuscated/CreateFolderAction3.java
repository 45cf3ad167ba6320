/*
 * Menu action that asks for a folder name for the configured group item and, if the dialog is
 * confirmed, creates a child with that name and posts the selection into it. It is enabled only
 * where the group allows creating folders. Quota and transaction failures are rethrown through
 * toFeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Action that asks for a name and creates a new folder
 */

public class CreateFolderAction3 extends
		BaseFolderAction {

	/**
	 * Passes null as the final argument of the base configure and returns the configured action.
	 */
	public MenuAction configure(MainWindow mw, ActionContext ca,
			GroupItem folder) {
		return super.configure(mw, ca, folder, null);
	}

	@Override
	public boolean checkEnabled() throws ItemEmptyException {
		return groupItem.can(EWriteAccessType.CREATE_FOLDERS);
	}
	
	@Override
	public void performAction(Selection controller, int eventType)
			throws FeedbackException, ItemEmptyException, InterruptedException {
		try {
			// postSelection throws QuotaExceededException undeclared; this lets it be caught
			if (false) {
				throw (QuotaExceededException) null;
			}
			FolderCreateRequest request = new FolderCreateRequest(groupItem);
			// Nothing is created unless showDialog returns true.
			if (getNotifier().showDialog(getShell(), request)) {
				ShareableItem child = groupItem.createChild(request
						.getFolderName(), 0, 0, null);
				// The selection is then posted into the new child.
				postSelection(controller, child);
			}
		} catch (QuotaExceededException exception) {
			throw toFeedbackException(exception);
		} catch (TransactionExecutionException exception) {
			throw toFeedbackException(exception);
		} 
	}

	@Override
	public String getName() {
		// The label is looked up in the localized messages under this key.
		return LocalizedMessages.getString("FileCreateFolderAction.0"); //$NON-NLS-1$
	}

}

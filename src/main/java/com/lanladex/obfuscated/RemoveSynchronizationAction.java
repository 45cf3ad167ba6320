package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

// The file menu's remove-synchronization entry (MainActionProvider), counterpart of FileSynchronizationAction: drops the focused folder's sync entry through ShareableItem.addFromElement.
public class RemoveSynchronizationAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, LocalizedMessages.getString("FileRemoveSynchronizationAction.name"), context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		AbstractItem focus = getSelection().getFocusElement();
		return focus instanceof ShareableItem && ((ShareableItem) focus).findMatchingElement() != null;
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) throws FeedbackException, ItemEmptyException {
		AbstractItem focus = selection.getFocusElement();
		if (focus instanceof ShareableItem) {
			FolderEntry entry = ((ShareableItem) focus).findMatchingElement();
			// Nothing happens when the folder has no sync entry of this user.
			if (entry != null) {
				((ShareableItem) focus).addFromElement(entry);
			}
		}
	}
}

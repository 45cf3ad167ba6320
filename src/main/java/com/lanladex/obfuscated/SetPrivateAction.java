package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class SetPrivateAction extends AbstractFlaggedTask {

	@Override
	public MenuAction initFacade(MainWindow context, ActionContext kind) {
		return super.initWithName(context, LocalizedMessages.getString("AdminSetPrivateAction.0"), kind); //$NON-NLS-1$
	}

	@Override
	protected void performAction(Selection element, int index) throws FeedbackException {
		// Only a single shareable selection is acted on; anything else does nothing.
		if (element.isSingle() && (element.getSingleElement() instanceof ShareableItem)) {
			((ShareableItem) element.getSingleElement()).updatePublicStatus();
		}
	}

	@Override
	protected boolean checkEnabled() {
		Selection selection = getSelection();
		try {
			// canBePublic throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Enabled only for a single public root, the folders updatePublicStatus can make
			// private; an empty item disables the action.
			return selection.isSingle() && (selection.getSingleElement() instanceof ShareableItem)
					&& ((ShareableItem) selection.getSingleElement()).canBePublic();
		}
		catch (ItemEmptyException e) {
			return false;
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

// The file menu's report entry (MainActionProvider): opens the report dialog (InappropriateReport) over the selected items.
public class MarkAsSpamAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.FILE_MARK_AS_SPAM, context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		return !getSelection().isEmpty();
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) throws FeedbackException {
		FacadeApplication.getMainWindow().showInappropriateReport(new InappropriateReport(selection.getElements(), false));
	}
}

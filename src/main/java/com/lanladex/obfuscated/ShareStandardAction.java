package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

// The access-control entry (MainActionProvider.getFileShareStandardAction): opens the share dialog over the given folder, or over the selection when there is none.
public class ShareStandardAction extends ActionItem {

	private ContextItem folder;

	/**
	 * Returns this so the call can be chained right after construction; the folder may be null.
	 */
	public MenuAction configure(MainWindow mainWindow, ActionContext context, ContextItem folder) {
		super.initWithName(mainWindow, ActionFactory2.FILE_SHARE_ACTION, context);
		this.folder = folder;
		return this;
	}

	@Override
	protected boolean checkEnabled() {
		return folder != null || !getSelection().isEmpty();
	}

	@Override
	protected void performAction(Selection selection, int style) throws FeedbackException {
		ShareDialogModel model = folder != null ? new ShareDialogModel(new ItemSelection(folder)) : new ShareDialogModel(selection);
		FacadeApplication.getMainWindow().openDialog(getShell(), model);
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/person.gif");
	}
}

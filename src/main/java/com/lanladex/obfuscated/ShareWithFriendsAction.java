package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

// The share submenu's "with friends" entry (FileShareSubMenu): opens the share dialog (ShareDialogModel) over the focused folder, as the mail share entry does.
public class ShareWithFriendsAction extends ActionItem {

	@Override
	public MenuAction initFacade(MainWindow main, ActionContext context) {
		return initWithName(main, ActionFactory2.FILE_SHARE_WITH_FRIENDS, context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		AbstractItem first = getSelection().getFocusElement();
		if (first instanceof FilePreview) {
			first = first.getHandler();
		}
		return first instanceof ContextItem;
	}

	@Override
	protected void performAction(Selection sel, int phase) throws FeedbackException, ItemEmptyException {
		AbstractItem first = sel.getFocusElement();
		if (first instanceof FilePreview) {
			first = first.getHandler();
		}
		if (first instanceof ContextItem) {
			getNotifier().openDialog(getShell(), new ShareDialogModel(new ItemSelection(first)));
		}
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("dialog/mail.png");
	}
}

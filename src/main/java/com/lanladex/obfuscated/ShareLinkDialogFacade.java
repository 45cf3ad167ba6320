package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Model of the share dialog's link page: gives the link of the selection, with its key when the
 * selection is not public.
 */
public class ShareLinkDialogFacade extends DialogModel {

	public ShareLinkDialogFacade(ShareDialogModel handler) {
		super(handler);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ShareDialog.Weblink"); //$NON-NLS-1$
	}

	/**
	 * The share dialog's model, which holds the selection.
	 */
	public ShareDialogModel getSelectionHolder() {
		return getModel();
	}

	/**
	 * The links of the selected items, one a line; a selection that is not public carries the
	 * folder's access key in its links.
	 */
	public String getShareLink() throws FeedbackException, InterruptedException {
		try {
			return getTarget().buildText(getTarget().getLocalPath());
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}
}

package com.lanladex.obfuscated;

/**
 * Base of the models of the share dialog's pages: each works on the share dialog's model, which
 * holds the selection being shared.
 */
public abstract class DialogModel extends AbstractDialog {

	private final ShareDialogModel handler;

	public DialogModel(ShareDialogModel handler) {
		this.handler = handler;
	}

	/**
	 * The share dialog's model this page works on.
	 */
	public ShareDialogModel getHandler() {
		return handler;
	}

	/**
	 * Releases what the page holds; the images by default.
	 */
	public void dispose() {
		disposeImages();
	}
}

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
	public ShareDialogModel getModel() {
		return handler;
	}

	/**
	 * The selection being shared.
	 */
	public ItemSelection getTarget() {
		return handler.getSelection();
	}

	/**
	 * The pages are shown inside the share window, which has the header; a page has none of its
	 * own.
	 */
	@Override
	public DialogDescription getHeader() {
		return null;
	}

	/**
	 * Attaches the page that shows this model. The page is no window, so AbstractDialog's
	 * setListener, which takes a ViewLifecycle, is bypassed.
	 */
	public void addListener(ControlHolder view) {
		replaceListener(view);
	}

	/**
	 * The caption shown under the page title; none by default.
	 */
	public String getDescription() {
		return null;
	}

	/**
	 * Releases what the page holds; the images by default.
	 */
	public void dispose() {
		disposeImages();
	}
}

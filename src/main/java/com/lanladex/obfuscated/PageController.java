package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Model behind one page of the preferences dialog: it names the page, carries the message shown in
 * the dialog's footer while the page is selected, and saves the page's settings.
 */
public abstract class PageController {

	private String message;

	public abstract String getTitle();

	public abstract void save() throws FeedbackException, InterruptedException;

	public String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}
}

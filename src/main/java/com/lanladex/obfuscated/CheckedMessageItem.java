/*
 * Dialog item holding a title, a message and a check state that starts unchecked; it supplies no
 * header, so getHeader always returns null.
 */
package com.lanladex.obfuscated;

public class CheckedMessageItem extends AbstractDialog {
	private String title;
	private String message;
	private boolean checked;
	private boolean showAgain;

	public CheckedMessageItem(String title, String message) {
		this.title = title;
		this.message = message;
		this.checked = false;
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean yes) {
		this.checked = yes;
	}

	/**
	 * Only stored; no code in this class reads showAgain back.
	 */
	public void setShowAgain(boolean showAgain) {
		this.showAgain = showAgain;
	}
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

public class MessageInfo {

	private String title;
	private String message;
	private boolean visible = true;
	private final boolean silent;

	public MessageInfo(String title, String message) {
		this(title, message, false);
	}

	public MessageInfo(String title, String message, boolean silent) {
		super();
		this.title = title;
		this.message = message;
		this.silent = silent;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * call this to notify the user in the quickest way possible. e.g. open a dialog
	 */
	public void activate() {
	}

	/**
	 * In verbose mode this always reports logged in; if no login exists at all it reports logged
	 * out.
	 */
	public static boolean isLoggedOut() {
		if (!AppFlags.verbose) {
			try {
				return !AppContext.getIdentity().getLoggedInUser().getAccount()
						.isLoggedIn();
			} catch (NotLoggedInException e) {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * is this info to be shown to the user
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * see {@link #isVisible()}
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * if this a silent message, i.e. the user gets notified in another way than informing him explicitly.
	 */
	public boolean isSilent() {
		return silent;
	}

}

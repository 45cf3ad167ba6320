// The password recovery LoginFacade.createTextItem starts: its first page (PasswordRecoveryPage2) takes the user name and the answer text, its last page (PasswordRecoveryPage) says the request went out; submit sends it through PasswordRecoveryService.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class PasswordRecoveryPage3 extends AbstractNavigationState {

	private final String title;

	private final PasswordRecoveryPage2 inputPage;

	private final PasswordRecoveryPage sentPage;

	private String username = "";

	private String text = "";

	/** The tickets the service returned for the last request, null before it. */
	private String ticket;

	public PasswordRecoveryPage3(String title) {
		super(null);
		this.title = title;
		this.inputPage = new PasswordRecoveryPage2(this, this.username);
		this.sentPage = new PasswordRecoveryPage(this);
		setNavigator(inputPage);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	protected DialogDescription createState() {
		return new DialogDescription(title, LocalizedMessages.getString("PasswordRecovery.1"));
	}

	public PasswordRecoveryPage2 getInputPage() {
		return inputPage;
	}

	public PasswordRecoveryPage getSentPage() {
		return sentPage;
	}

	public void updateUsername(String username) {
		this.username = username;
	}

	public void updateText(String text) {
		this.text = text;
	}

	public String getUsername() {
		return username;
	}

	public String getTicket() {
		return ticket;
	}

	/**
	 * Sends the recovery request for the user name with the answer text.
	 */
	public void submit() throws FeedbackException {
		this.ticket = new PasswordRecoveryService().requestPasswordRecovery(text, username);
	}
}

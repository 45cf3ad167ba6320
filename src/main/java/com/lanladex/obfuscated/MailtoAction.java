/*
 * Sends a fixed address, subject and body either by submitting them to the identity's dispatcher
 * or by showing a mailto link. configure must run first, because it sets these values and the
 * label. The action passes itself to the dispatcher as the callback. onRefreshRequested shows a
 * sent message, and both error methods report feedback naming the address.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Sends a message by e-mail, either through the server or via the mail program.
 */
public class MailtoAction extends MenuAction implements RefreshListener2 {

	private String email;

	private String subject;

	private String body;

	private boolean sendThroughServer;

	public MenuAction configure(MainWindow mainWindow,
			ActionContext actionContext, String email, String subject,
			String body, boolean sendThroughServer) {
		// The label depends on which route is chosen.
		super.initWithName(mainWindow, sendThroughServer ? "Send through server"
				: "Open in email program", actionContext);
		this.email = email;
		this.subject = subject;
		this.body = body;
		this.sendThroughServer = sendThroughServer;
		return this;
	}

	@Override
	protected void performAction(Selection controller, int eventType) {
		if (sendThroughServer) {
			// The action itself is passed as the listener, and 4 is passed through unchanged.
			AppContext.getIdentity().getDispatcher().submit(this, email,
					subject, body, 4, AppContext.getSession().getSessionFactory());
		} else {
			// Subject and body go into the link as they are, apart from the replacements made by
			// encodeForMailto.
			String mailMessage = "mailto:" + email + "?subject=" + subject
					+ "&body=";
			mailMessage += body;

			showMessage(getDisplay(), encodeForMailto(mailMessage), false);
		}
	}

	/**
	 * In mode 0, newlines become %0A and double quotes become %22, so a\nb becomes a%0Ab. In other
	 * modes the text is returned unchanged.
	 */
	private static String encodeForMailto(String s) {
		ItemFlagsProvider mode = FacadeApplication
				.getService(ItemFlagsProvider.class);
		if (mode.getMode() == 0) {
			return s.replace("\n", "%0A").replace("\"", "%22");
		} else {
			return s;
		}
	}

	public void onRefreshRequested() {
		FacadeApplication.getMainWindow().showMessage(getShell(),
				LocalizedMessages.getString("Error.MailtoAction.MailSent"),
				LocalizedMessages.getString(
						"Error.MailtoAction.SentSuccessfully", email));
	}

	public void onConnectionError(ConnectionException exception) {
		reportFeedback(new FeedbackException(LocalizedMessages.getString(
				"Error.MailtoAction.SentEmail", email)));
	}

	public void onSerializableError(SerializableException exception) {
		exception.printStackTrace();
		reportFeedback(new FeedbackException(LocalizedMessages.getString(
				"Error.MailtoAction.SentEmail", email)));
	}

}

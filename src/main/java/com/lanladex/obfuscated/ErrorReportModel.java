/*
 * Dialog model for reporting a FeedbackException. The constructor turns the exception into a
 * LogEvent and, when possible, attaches the account email. sendReport puts the user's comment and
 * email before the event and sends it through an ErrorReporter. Disposing the dialog always sends
 * an EnvironmentReportMessage that records whether a report was sent.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class ErrorReportModel extends AbstractDialog {

	private String email;
	private boolean reported;
	private LogEvent problem;
	private ErrorDialogModel owner;

	/**
	 * The email is filled in only when AppContext is initialized, after waiting up to 3000 ms for the
	 * account's user info.
	 */
	public ErrorReportModel(FeedbackException problem, ErrorDialogModel facade) {
		super(new FeedbackModel(LocalizedMessages.getString("ReportErrorDialogFacade.Send"), LocalizedMessages.getString("ReportErrorDialogFacade.Close")));
		this.problem = problem.createProblem();
		this.owner = facade;
		try {
			if (AppContext.isInitialized()) {
				UserInfo accountSettings = ElementFacade.getAccountSettings().getUserInfo();
				accountSettings.waitUntilReady(3000);
				this.email = accountSettings.getEmailIdentity().getIdentifier();
				this.problem.setNotifyUser(this.email);
			}
		} catch (ItemEmptyException e) {
			// No email is known; email stays null, and sendReport then writes "User email: null".
			;
		} catch (InterruptedException e1) {
			// Restores the interrupt flag that wait cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public String getTitle() {
		return problem.getTitle();
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public String getMessage() {
		return problem.getMessage();
	}

	public void sendReport(String comment) {

		// The text has the user's comment, a blank line, then the email line.
		String problemDescription = comment + "\n\nUser email: " + email + "\n";

		problem.prependUserInfo(problemDescription, null);

		new ErrorReporter(owner).report(problem);

		this.reported = true;
	}

	@Override
	public void disposeImages() {
		super.disposeImages();
		// Runs whether or not the user sent a report; validate is always false from here.
		submitReport(reported, false);
	}

	public void submitReport(boolean reported, boolean validate) {
		// Falls back to the anonymous user key when the application context is not initialized.
		long userKey = AppContext.isInitialized() ? AppContext.getIdentity().getUserKey().toLong() : ElementKey.ANONYMOUS_USER.toLong();
		EnvironmentReportMessage event = new EnvironmentReportMessage(userKey, reported, validate);
		new ListenerRouter(owner).handleRecord(null, event);
	}

}

// ErrorDialog's model: the fatal error AppLauncher caught, its texts, and the report sent once (with the user's comment on submit, plain on close).
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

public class ErrorReport extends AbstractDialog {

	private final ErrorDialogModel owner;
	private final ApplicationRuntimeException failure;
	private final LogEvent problem;
	private boolean reported;

	public ErrorReport(ErrorDialogModel owner, ApplicationRuntimeException failure) {
		super(new FeedbackModel(LocalizedMessages.getString("ReportErrorDialogFacade.Send"), LocalizedMessages.getString("ReportErrorDialogFacade.Close")));
		this.owner = owner;
		this.failure = failure;
		this.problem = new LogEvent(failure, (byte) 50);
	}

	@Override
	public String getTitle() {
		return problem.getTitle();
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public String getShutdownMessage() {
		return LocalizedMessages.getString("ErrorDialog.Shutdown");
	}

	/**
	 * Tells whether the program restarts after the dialog or only shuts down.
	 */
	public String getRetryMessage() {
		return failure.shouldRestart() ? LocalizedMessages.getString("ErrorDialog.Restart") : LocalizedMessages.getString("ErrorDialog.Retry");
	}

	public String getSupportMessage() {
		return LocalizedMessages.getString("ErrorDialog.ContactSupport");
	}

	/**
	 * Pro accounts get support replies, so the contact box starts checked for them; before login
	 * there is no account to ask.
	 */
	public boolean isPremium() {
		return AppContext.isInitialized() && ElementFacade.getAccountSettings().hasContent();
	}

	public String getDetails() {
		return ExceptionFormatter.buildReport(failure);
	}

	/**
	 * Sends the report with the user's comment; contactMe asks support to answer to the
	 * account's address.
	 */
	public void submit(String comment, boolean contactMe) {
		String email = null;
		if (contactMe && AppContext.isInitialized()) {
			email = ElementFacade.getAccountSettings().getNameOrDefault();
		}
		problem.prependUserInfo(comment, email);
		send();
	}

	/**
	 * Called when the dialog closes: the error is reported even when the user did not submit.
	 */
	public void reportAgain() {
		if (!reported) {
			send();
		}
	}

	private void send() {
		new ErrorReporter(owner).report(problem);
		reported = true;
	}
}

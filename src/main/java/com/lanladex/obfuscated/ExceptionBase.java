/*
 * The model behind a problem dialog, wrapping one FeedbackException. It supplies the title, the
 * message and whether a connection problem is present. merge folds in a later exception and fires
 * a change so views can refresh. It also builds the error report model and the proxy settings
 * facade, and marks the exception ignored on request.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class ExceptionBase extends AbstractDialog {

	FeedbackException feedback;
	
	public ExceptionBase(FeedbackException fe) {
		super(null);
		this.feedback = fe;
		// The stack trace is printed once for each model built.
		this.feedback.printStackTrace();
	}
	
	@Override
	public String getTitle() {
		// A null title becomes an empty string, while the message text may still be null.
		return feedback.getTitle() == null ? "" : feedback.getTitle();
	}

	public String getMessageText() {
		return feedback.getMessage();
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public boolean isConnectionProblem() {
		return feedback.getConnectionProblem() != null;
	}

	@Override
	public FeedbackModel createDialogInfo() {
        return new ReportErrorMessage(this, LocalizedMessages.getString ("InfoErrorFacade.Ok"), null, null); //$NON-NLS-1$
	}
	
	public void merge(FeedbackException fe) {
	    this.feedback.merge(fe);
	    fireChanged();
	}

	public ErrorReportModel createReport() {
		return new ErrorReportModel(feedback,SharedProxy.getInstance());
	}

	public FeedbackException getException() {
		return feedback;
	}
	
	public InternetProxyPropertiesFacade createConnectionInfo () {
        ProxySettings2 settings = new ProxySettings2(AppState.applicationInfo);

        return new InternetProxyPropertiesFacade (settings, this.feedback.getConnectionProblem ());
    }
	public void ignoreFeedback(boolean  ignore) {
	    // False leaves the exception unchanged, and nothing here clears an earlier ignore.
	    if(ignore) {
	        this.feedback.ignore();
	    }
	}

}

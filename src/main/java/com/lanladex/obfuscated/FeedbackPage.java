/*
 * Wraps a FeedbackException for a page host and builds its dialog info as a FaqProblemEntry with
 * the OK text from DialogMessages and two null arguments.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class FeedbackPage extends ExceptionBase {

	final PageHost host;

	FeedbackPage(PageHost host, FeedbackException ex) {
		super(ex);
		this.host = host;
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new FaqProblemEntry(this, DialogMessages.getOk(), null, null);
	}

}

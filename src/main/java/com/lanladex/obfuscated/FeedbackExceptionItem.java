/*
 * Wraps a FeedbackException for a page host; createDialogInfo builds a FaqProblemEntry for it with
 * the OK label and two null arguments.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class FeedbackExceptionItem extends ExceptionBase
{

	final PageHost owner;

	FeedbackExceptionItem(final PageHost owner, final FeedbackException exception)
	{
		super(exception);
		this.owner = owner;
	}

	/**
	 * Creates the dialog model for this exception.
	 */
	@Override
	public FeedbackModel createDialogInfo()
	{
		return new FaqProblemEntry(this, DialogMessages.getOk(), null, null);
	}

}

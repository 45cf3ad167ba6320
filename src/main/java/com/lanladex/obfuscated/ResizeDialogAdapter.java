/*
 * Footer model for a resize dialog that takes its OK label and detail text from localized
 * messages. cancel is forwarded to the facade's cancel, and validate to its confirm; any
 * FeedbackException from confirm passes on to the caller.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public final class ResizeDialogAdapter extends FeedbackModel {

	final ResizeDialogFacade owner;

	public ResizeDialogAdapter(ResizeDialogFacade resizedialogfacade) {
		super();
		owner = resizedialogfacade;
	}

	@Override
	public String getOkLabel() {
		return LocalizedMessages.getString("ResizeDialogFacade.4");
	}

	@Override
	public String getDetail() {
		return LocalizedMessages.getString("ResizeDialogFacade.5");
	}

	@Override
	public void cancel() {
		owner.cancel();
	}

	@Override
	public void validate() throws FeedbackException {
		owner.confirm();
	}
}

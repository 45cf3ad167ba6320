// Controller of SendEmailDialog: the window's title and header and its send/cancel footer; the dialog itself sends the mail on OK.
package com.lanladex.obfuscated;

public class SendMailAction extends AbstractDialog {

	public SendMailAction() {
		super(new FeedbackModel(LocalizedMessages.getString("SendEmailFacade.Send"), DialogMessages.getCancel()));
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("SendEmailFacade.Title");
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(getTitle(), LocalizedMessages.getString("SendEmailFacade.Subtitle"));
	}
}

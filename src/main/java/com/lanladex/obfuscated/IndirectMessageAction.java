/*
 * Menu action that lets the user type a message in a dialog and submit it for a target user
 * through the identity's dispatcher. It is allowed only while Constants reports messages left, and
 * each submitted message is counted. setTarget must run first, since performAction, checkEnabled
 * and handleText all read the target. handleText shows a sent notice naming the target, and both
 * error methods show a generic problem message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

public class IndirectMessageAction extends MenuAction implements ActionHandler2 {
	private UserContainer target;

	public MenuAction setTarget(final MainWindow window, final ActionContext actionContext, final UserContainer target) {
		super.initWithName(window, LocalizedMessages.getString("IndirectMessage.action") + "...", actionContext);
		this.target = target;
		return this;
	}

	@Override
	protected void performAction(final Selection selection, final int mode) throws FeedbackException, ItemEmptyException {

		requireLogin();

		if (Constants.hasMessagesLeft()) {
			final MessageDialogModel dialog = new EmptyToNullFilter(this, LocalizedMessages.getString("IndirectMessage.title"), LocalizedMessages.getString("IndirectMessage.desc", this.target.getElementName().getName()), "", DialogMessages.getSend());

			dialog.setHidden(true);

			String message = FacadeApplication.getMainWindow().showDialog(getShell(), dialog);

			// A null or empty result sends nothing and counts nothing.
			if (message != null && message.length() > 0) {
				try {
					AppContext.getIdentity().getDispatcher().submitCase(this, "message", this.target.getKey(), null, ElementFacade.getAccountSettings().getDisplayName(), message, null, AppContext.getSession().getRootFolder().getUpdateQueue());
					// Counted only after submitCase returns without an exception.
					Constants.countMessage();
				} catch (final NotLoggedInException e) {
					throw new ItemEmptyException(e);
				}
			}
		} else {
			// The limit shown to the user is the literal 3, not a value read from Constants.
			throw new FeedbackException(LocalizedMessages.getString("Error.IndirectMessage.max", Integer.valueOf(3)));
		}

	}

	@Override
	protected boolean checkEnabled() {
		try {
			// isFavorite throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The action is enabled only for a favorite target; an ItemEmptyException from
			// isFavorite disables it.
			return this.target.isFavorite();
		} catch (final ItemEmptyException e) {
			return false;
		}
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/mail_back.gif");
	}

	public void handleText(String message) {
		FacadeApplication.getMainWindow().showMessage(getShell(), getName(), LocalizedMessages.getString("IndirectMessage.sent", this.target.getNameOrDefault()));
	}

	public void onConnectionError(ConnectionException error) {
		reportFeedback(new FeedbackException(LocalizedMessages.getString("Error.IndirectMessage.problem")));
	}

	public void onSerializableError(SerializableException error) {
		// Unlike a connection error, this one also prints the stack trace before giving the same
		// feedback.
		error.printStackTrace();
		reportFeedback(new FeedbackException(LocalizedMessages.getString("Error.IndirectMessage.problem")));
	}
}

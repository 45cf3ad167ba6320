package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.presentation.dialog.dialog.MacFuseSetupDialog$State;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer of the MacFUSE setup window: OK first runs the installation and stays open to show its
 * progress; once installed the same button closes the window. Cancel cancels the setup.
 */
class FuseSetupTask extends FooterPane {

	final MacFuseSetupPage owner;

	FuseSetupTask(MacFuseSetupPage owner, Composite parent, FeedbackModel model) {
		super(parent, model);
		this.owner = owner;
	}

	@Override
	public void executeAndClose() throws FeedbackException, InterruptedException {
		if (owner.getState() == MacFuseSetupDialog$State.INIT) {
			owner.waitForCompletion();
		} else {
			super.executeAndClose();
		}
	}

	@Override
	protected void closeIfCancelable() throws FeedbackException {
		owner.onLoad();
		super.closeIfCancelable();
	}
}

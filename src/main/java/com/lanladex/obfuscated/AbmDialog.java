/*
 * Footer pane for a ListPanel that hides info messages. Cancelling reloads the owner via onLoad
 * before the normal close, and executeAndClose only waits on the owner's completion.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class AbmDialog extends FooterPane {
	final ListPanel owner;

	AbmDialog(ListPanel owner, Composite composite, FeedbackModel ig) {
		super(composite, ig);
		this.owner = owner;
	}

	@Override
	protected void setInfo(String message) {
		// info messages are not shown
	}

	@Override
	public void closeIfCancelable() throws FeedbackException {
		owner.onLoad();
		super.closeIfCancelable();
	}

	@Override
	public void executeAndClose() {
		owner.waitForCompletion();
	}
}

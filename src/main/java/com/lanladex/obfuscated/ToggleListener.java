/*
 * Reacts to the access-control toggle. When the model already has a password, it passes null to
 * setPasswordAndCheck; otherwise it prompts with the saved password and passes the choice. It then
 * refreshes the page. An abort is ignored, a FeedbackException opens a dialog, and an interrupt
 * restores the thread's flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleListener extends SelectionAdapter {

	final AccessControlPage owner;

	ToggleListener(AccessControlPage AccessControlPage) {
		this.owner = AccessControlPage;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// promptForSelection throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			if (((AccessControlFacade) owner.getModel()).hasPassword()) {
				updateToolbar(null);
			} else {
				updateToolbar(owner
						.promptForSelection(((AccessControlFacade) owner.getModel())
								.getSavedPassword()));
			}
			owner.refreshContent();
		} catch (TaskAbortedException ae) {
			// ignored
		} catch (FeedbackException fe) {
			new FeedbackDialog(owner.passwordValueLabel.getShell(), fe)
					.open();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The check result picks the password button over the anonymous one and sets the label font;
	 * the user button is cleared in both cases.
	 */
	private void updateToolbar(Password password) {
		boolean ok = ((AccessControlFacade) owner.getModel())
				.setPasswordAndCheck(password);
		owner.anonymousButton.setSelection(!ok);
		owner.passwordButton.setSelection(ok);
		owner.setLabelFont(ok);
		owner.userButton.setSelection(false);
	}
}

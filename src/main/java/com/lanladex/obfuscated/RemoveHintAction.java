/*
 * A view message whose show step opens the preferences dialog and, when one is returned, the
 * general preferences dialog reached through its about page; the help link is a localized string.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.widgets.Shell;

public class RemoveHintAction extends ViewMessage {

	public RemoveHintAction(String message, String helpAnchor, boolean alwaysShow, boolean enabled) {
		// helpAnchor is passed to the superclass last, after alwaysShow and enabled.
		super(message, alwaysShow, enabled, helpAnchor);
	}

	public RemoveHintAction(String message, boolean alwaysShow) {
		super(message, alwaysShow);
	}

	@Override
	public String getHelpUrl() {
		return LocalizedMessages.getString("ViewMessages.Menu.RemoveHint");
	}

	@Override
	public void show(Shell shell) {
		try {
			// Opens the preferences dialog on page 8. Hints are reset only if the dialog is
			// returned.
			PreferencesDialog dlg = PreferencesDialog.open(shell, 8);
			// Both exceptions are swallowed, so show returns quietly when not logged in.
			if (dlg != null)
				dlg.getAboutPage().getGeneralPrefs().openDialog();
		} catch (NotLoggedInModelException ex) {
		} catch (FeedbackException ex) {
		}
	}
}

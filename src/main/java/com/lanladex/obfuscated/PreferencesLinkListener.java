// OK button of AccessControlPage: commits the access chosen on the page (AccessControlPage.getSelectedAccess), shows its result and closes the dialog.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PreferencesLinkListener extends SelectionAdapter {

	final AccessControlPage owner;
	private final Composite parent;

	PreferencesLinkListener(AccessControlPage owner, Composite composite) {
		this.owner = owner;
		this.parent = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			Object result = owner.getSelectedAccess();
			// A weblink result opens the link dialog with the item's encoded URL, a title and message the message box.
			if (result instanceof WeblinkItem) {
				try {
					owner.showDialog((WeblinkItem) result, ((AccessControlFacade) owner.getModel()).getItem().getEncodedUrl(true, false));
				} catch (ItemEmptyException e) {
					throw new FeedbackException(e);
				}
			} else if (result instanceof String[]) {
				owner.applyEntries((String[]) result);
			}
			owner.getControl().getShell().close();
		} catch (FeedbackException ex) {
			// Feedback errors leave the dialog open and show the problem to the user.
			new FeedbackDialog(parent.getShell(), ex).open();
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shares the selection by key from the link page: asks for the key, then shares with it, which
 * gives the selection a secret link.
 */
class SecretLinkListener extends SelectionAdapter {
	final ShareDialog owner;

	SecretLinkListener(ShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			Password pass = owner.promptForSelection(new Password());
			// No key means the prompt was cancelled.
			if (pass != null) {
				owner.shareWith(pass);
			}
		} catch (FeedbackException ex) {
			new FeedbackDialog(owner.getControl().getShell(), ex).open();
		}
	}
}

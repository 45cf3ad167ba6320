package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes a click on a link in a view message to the message, with the link's target as the hint.
 */
class MessageLinkListener extends SelectionAdapter {
	final DetailsView owner;
	private final ViewMessage message;

	MessageLinkListener(DetailsView owner, ViewMessage message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		message.setHint(e.text);
	}
}

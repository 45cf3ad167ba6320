package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the contact's icon in ContactDialog2 loads the page of the contact's profile link.
 */
class MouseDownHandler extends MouseAdapter {

	final ContactDialog2 owner;
	private final ContactDialog contact;

	MouseDownHandler(ContactDialog2 owner, ContactDialog contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		contact.loadUrlImage();
	}
}

/*
 * On a mouse press in the owning page's recipient field, reads the field's caret position and asks
 * the page's controller to select the token at that position.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CaretClickListener extends MouseAdapter {

	final InviteWizardPage owner;

	CaretClickListener(InviteWizardPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		int caretPosition = owner.recipientField
				.getCaretPosition();

		owner.getController().selectTokenAt(owner.recipientField,
				caretPosition);
	}
}

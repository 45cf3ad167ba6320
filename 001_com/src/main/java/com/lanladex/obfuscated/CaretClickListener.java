package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CaretClickListener extends MouseAdapter {

	final TextPanel owner;

	CaretClickListener(TextPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		// Reports the caret position on every mouse press, whether or not the caret actually
		// moved.
		int caretPosition = owner.textField
				.getCaretPosition();

		owner.getCaretHandler().caretMoved(owner.textField,
				caretPosition);
	}
}

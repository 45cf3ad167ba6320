/*
 * Double-clicking the widget it is attached to runs the owning contact composite's edit action for
 * the current selection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ContactMouseListener extends MouseAdapter {
	ContactMouseListener(final ContactDialogComposite contactDialogComposite) {
		this.outer = contactDialogComposite;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		this.outer.editSelected();
	}

	final ContactDialogComposite outer;
}

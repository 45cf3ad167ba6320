package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;

/**
 * The close label of a view message: a click with button 1 shows the message's help.
 */
class ClickableLabelListener extends MouseAdapter {
	final DetailsView owner;
	private final Label label;
	private final ViewMessage message;

	ClickableLabelListener(DetailsView owner, Label label, ViewMessage message) {
		this.owner = owner;
		this.label = label;
		this.message = message;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			message.show(label.getShell());
		}
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

/**
 * Opens the replace question over the shell found for the control.
 */
class OpenDialogTask2 implements Runnable {
	final DialogHolder owner;
	private final Control control;
	private final ReplaceDecision decision;

	OpenDialogTask2(DialogHolder owner, Control control, ReplaceDecision decision) {
		this.owner = owner;
		this.control = control;
		this.decision = decision;
	}

	public void run() {
		new OptionsDialog(owner.getShell(control), decision).open();
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Runs on the UI thread for LabelTextListener: refreshes the overlay's file label, lays it out and
 * fits the shell to it.
 */
class LabelLayoutTask implements Runnable {
	final LabelTextListener owner;
	private final Label label;
	private final AbstractItem entry;

	LabelLayoutTask(LabelTextListener owner, Label label, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.entry = entry;
	}

	public void run() {
		this.owner.owner.updateFileLabel(this.label, this.entry);
		this.label.getParent().layout(new Control[] { this.label });
		this.label.getShell().pack();
	}
}

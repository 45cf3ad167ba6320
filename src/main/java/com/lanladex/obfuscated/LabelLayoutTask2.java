package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Runs on the UI thread for LabelRefreshListener2: refreshes the overlay's news icon, lays it out
 * and fits the shell to it.
 */
class LabelLayoutTask2 implements Runnable {
	final LabelRefreshListener2 owner;
	private final Label label;
	private final AbstractItem entry;

	LabelLayoutTask2(LabelRefreshListener2 owner, Label label, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.entry = entry;
	}

	public void run() {
		this.owner.owner.updateNewsIcon(this.label, this.entry);
		this.label.getParent().layout(new Control[] { this.label });
		this.label.getShell().pack();
	}
}

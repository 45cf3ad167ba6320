/*
 * Refreshes the owner's comments preview for the entry, then lays out the label and container
 * again and packs the shell to its new size.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class LabelLayoutRunnable implements Runnable {

	final LabelLayoutListener owner;
	private final Label label;
	private final Composite container;
	private final AbstractItem entry;

	LabelLayoutRunnable(LabelLayoutListener owner, Label label,
			Composite container, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.container = container;
		this.entry = entry;
	}

	public void run() {
		this.owner.owner.updateCommentsPreview(label,container, entry);
		// The preview update comes first so that layout and pack measure the new content.
		this.label.getParent().layout(new Control[] {label, container });
		this.label.getShell().pack();
	}
}

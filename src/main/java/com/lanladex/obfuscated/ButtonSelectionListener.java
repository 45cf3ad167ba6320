/*
 * Adapts SWT selection to the adapter: widgetSelected ignores the event and only calls
 * onButtonSelected on the target fixed at construction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Forwards the selection to a {@link ShellDisposeAdapter}. */
class ButtonSelectionListener extends SelectionAdapter {

	final ShellDisposeAdapter target;

	ButtonSelectionListener(final ShellDisposeAdapter target) {
		super();
		this.target = target;
	}

	@Override
	public void widgetSelected(final SelectionEvent ev) {
		target.onButtonSelected();
	}

}

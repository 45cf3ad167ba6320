/*
 * Binds an SWT composite to a RecoveryPage. The constructor registers this holder as the page's
 * listener, and the disposal state is read from the composite rather than from the page.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ControlHolder2 implements ControlHolder {

	private RecoveryPage owner;

	private Composite composite;

	public ControlHolder2(Composite composite, RecoveryPage container2) {
		super();
		// The page must be assigned before setListener is called on it below.
		this.owner = container2;
		this.composite = composite;
		// Registers itself with the page on construction.
		this.owner.setListener(this);
	}

	public RecoveryPage getModel() {
		return owner;
	}

	public Control getControl() {
		return composite;
	}

	public boolean isDisposed() {
		return composite.isDisposed();
	}

	/**
	 * Nothing is refreshed here.
	 */
	public void refreshContent() {
	}
}

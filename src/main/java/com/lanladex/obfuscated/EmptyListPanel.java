/*
 * A ControlHolder2 panel whose getItemCount reports zero items on every call and never throws;
 * construction is left to the superclass.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

public class EmptyListPanel extends ControlHolder2 {
	public EmptyListPanel(Composite composite, RecoveryPage page) {
		super(composite, page);
	}

	public int getItemCount() throws FeedbackException {
		return 0;
	}
}

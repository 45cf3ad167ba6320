package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * The footer's Cancel button: closes the window if the model lets it; a refusal is shown to the
 * user.
 */
class FeedbackSelectionAdapter extends SelectionAdapter {
	final FooterPane pane;

	private final Composite footer;

	FeedbackSelectionAdapter(FooterPane pane, Composite footer) {
		this.pane = pane;
		this.footer = footer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			pane.closeIfCancelable();
		} catch (FeedbackException ex) {
			new FeedbackDialog(footer.getShell(), ex).open();
		}
	}
}

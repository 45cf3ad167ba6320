/*
 * On selection, opens a LanStatusPage over the settings panel's shell, backed by a
 * NetworkTestModel built from the application status model; a FeedbackException raised while
 * building or opening it is shown in a FeedbackDialog on the same shell.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogAdapter extends SelectionAdapter {
	final JLanSettingsPanel parentWindow;

	OpenDialogAdapter(JLanSettingsPanel jLanSettingsPanel) {
		this.parentWindow = jLanSettingsPanel;
	}

	public void widgetSelected(SelectionEvent widgetselectedevent) {
		try {
			NetworkTestModel d = new NetworkTestModel(FacadeApplication.getStatusModel());
			new LanStatusPage(this.parentWindow.getShell(), d).open();
		} catch (FeedbackException ex) {
			FeedbackDialog fd = new FeedbackDialog(this.parentWindow.getShell(), ex);
			fd.open();
		}
	}
}

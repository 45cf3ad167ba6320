/*
 * Refreshes a ConnectCloudBoxDialog's OK button on every key release. On Enter, when the
 * controller's dialog info is enabled, it runs the main panel's executeAndClose and shows any
 * FeedbackException in a FeedbackDialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Updates the OK button on key release and confirms the dialog when Enter is pressed. */
class DialogKeyAdapter extends KeyAdapter {
	final ConnectCloudBoxDialog owner;

	DialogKeyAdapter(ConnectCloudBoxDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The refresh runs for every released key, not only Enter, and before the Enter check.
		owner.updateOkButton();
		if(e.keyCode == SWT.CR && owner.getController().getDialogInfo().isEnabled()) {
			try {
				owner.getMainPanel().executeAndClose();
			} catch (FeedbackException fe) {
				new FeedbackDialog(owner.getShell(), new ExceptionBase(fe)).open();
			} catch (InterruptedException ex) {
				;
			}
		}
	}
}

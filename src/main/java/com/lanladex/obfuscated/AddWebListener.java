package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listens on the button which will add a password. After the click, a
 * dialog will be shown to enter it.
 */
class AddWebListener extends SelectionAdapter {

	final SharePermissionsPanel panel;
	private final AccessControlFacade facade;

	AddWebListener(SharePermissionsPanel panel2, AccessControlFacade aclFacade) {
		this.panel = panel2;
		this.facade = aclFacade;
	}

	/**
	 * Reuses the password already stored for the item if there is one, otherwise starts with a new
	 * one. If the item name can't be read, no dialog is shown.
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		PasswordPromptFacade passwordFacade = null;
		try {
			Password password = null;
			try {
				password = this.panel.findKeyFor(this.facade.getTarget().getItem());
			} catch (ItemEmptyException ex) {
				ex.printStackTrace();
			}
			if (password == null) {
				password = new Password();
			}
			NamePath itemName = ((AccessControlFacade) this.panel.getModel()).getTarget().getItem().getLocation();
			passwordFacade = new PasswordPromptFacade(itemName, password);
		} catch (ItemEmptyException ex) {
			ex.printStackTrace();
			return;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			return;
		}

		AccessControlDialog dialog = new AccessControlDialog(this.panel.addWebButton.getShell(),
			passwordFacade);
		dialog.open();
		// Blocks until the dialog closes, so the password can be read straight after.
		dialog.waitForClose();
		Password results;
		try {
			// Throws TaskAbortedException on cancel, which skips every update that follows.
			results = passwordFacade.getPassword();
			this.facade.setPasswordAndCheck(results);
			this.panel.refreshLinks();
			// select the key in the result list
			this.panel.selectKey(results);
			this.panel.updateStatus();
		} catch (TaskAbortedException ex) {
			// nothing todo. User cancelled password dialog.
		}
	}
}

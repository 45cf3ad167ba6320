/*
 * Handles the edit button. It builds a password prompt for the panel's target item, prefilled with
 * the facade's current password, opens the access dialog and blocks until it closes, then stores
 * the entered password with setPasswordAndCheck. If reading the item fails or the thread is
 * interrupted, it returns before any dialog opens. A cancel skips only the store, so the links and
 * status are refreshed after every dialog that closes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditLinkListener extends SelectionAdapter {

	final SharePermissionsPanel panel;
	private final AccessControlFacade facade;

	EditLinkListener(SharePermissionsPanel panel2, AccessControlFacade aclFacade) {
		this.panel = panel2;
		this.facade = aclFacade;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		PasswordPromptFacade passwordFacade = null;
		try {
			passwordFacade = new PasswordPromptFacade(((AccessControlFacade) this.panel.getModel())
				.getTarget().getItem().getLocation(), facade.getPassword());
		} catch (ItemEmptyException ex) {
			ex.printStackTrace();
			return;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			return;
		}
		AccessControlDialog dialog = new AccessControlDialog(this.panel.editButton.getShell(),
			passwordFacade);
		dialog.open();
		dialog.waitForClose();

		try {
			Password results = passwordFacade.getPassword();
			this.facade.setPasswordAndCheck(results);
		} catch (TaskAbortedException ex) {
			// nothing todo. User cancelled password dialog.
		}
		this.panel.refreshLinks();
		this.panel.updateStatus();
	}
}

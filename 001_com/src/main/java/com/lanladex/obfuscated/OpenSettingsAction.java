package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * A toolbar item that opens the settings dialog whenever setHint is called, whatever hint it gets.
 */
class OpenSettingsAction extends ViewMessage {
	final ContainerToolbarItems owner;

	OpenSettingsAction(ContainerToolbarItems owner, String id, boolean localized, String name) {
		super(id, localized, name);
		this.owner = owner;
	}

	@Override
	public void setHint(String newHint) {
		try {
			FacadeApplication.getMainWindow().openDialog(owner.getParentControl().getShell(),new SettingsDialog(ElementFacade.getAccountSettings()));
		} catch (ItemEmptyException iee) {
		  // do nothing
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

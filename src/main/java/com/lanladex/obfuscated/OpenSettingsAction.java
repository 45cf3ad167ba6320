package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * The friends view's referral message: its link, whatever hint it gets, opens the invitation of
 * friends to the own account, as InviteFriendsAction2 does.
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
			FacadeApplication.getMainWindow().showInvite(owner.getParentControl().getShell(),new InviteController(ElementFacade.getAccountSettings()));
		} catch (ItemEmptyException iee) {
		  // do nothing
		}
	}
}

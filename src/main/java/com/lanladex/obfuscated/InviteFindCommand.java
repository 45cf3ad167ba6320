package com.lanladex.obfuscated;

/**
 * Toolbar hint of the friends home: "find" looks for friends and "invite" invites a friend; any
 * other text does nothing.
 */
class InviteFindCommand extends RemoveHintAction {
	final ContainerToolbarItems owner;

	InviteFindCommand(final ContainerToolbarItems owner, final String text, final boolean enabled) {
		super(text, enabled);
		this.owner = owner;
	}

	@Override
	public void setHint(String hint) {
		// A null hint throws NullPointerException here.
		if (hint.equals("find")) {
			((BrowserFacade) owner.getHost()).getActionFactory().getUserFindFriendsAction(null).execute();
		} else if (hint.equals("invite")) {
			((BrowserFacade) owner.getHost()).getActionFactory().getUserInviteFriendAction(null).execute();
		}
	}
}

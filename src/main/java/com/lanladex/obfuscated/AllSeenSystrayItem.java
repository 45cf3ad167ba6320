/*
 * Tray menu entry that is enabled only while the search engine reports a login and, when chosen,
 * clears the transfer manager's selection.
 */
package com.lanladex.obfuscated;

class AllSeenSystrayItem extends MenuAction {
	final TrayController owner;

	AllSeenSystrayItem(TrayController controller) {
		super();
		this.owner = controller;
	}

	@Override
	protected boolean checkEnabled() {
		return ClientSession2.getSearchEngine().isLoggedIn();
	}

	@Override
	public void performAction(Selection se, int extendedState) {
		// Both the selection and the extended state are ignored.
		ClientSession2.getClientSession().getTransferManager().clearSelection();
	}

	@Override
	public String getName() {
		return LocalizedMessages.getString("Systray.allseen");
	}
	
}

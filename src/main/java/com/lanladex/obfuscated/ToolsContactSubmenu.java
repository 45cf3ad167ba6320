package com.lanladex.obfuscated;

// The Tools menu's contacts submenu (MainActionProvider.getToolsContactSubmenu, TOOLS_CONTACT): the find-friends and invite-friend entries of the action library.
public class ToolsContactSubmenu extends AbstractItemContainer {

	public AbstractItemContainer initFacade(MainWindow mainWindow, ActionContext actionContext) {
		super.initWithName(mainWindow, ActionFactory2.TOOLS_CONTACT, actionContext);
		return this;
	}

	public MenuAction[] loadItems() {
		return new MenuAction[] { getMainFacade().getActionLibrary().getUserFindFriendsAction(getActionContext()),
				getMainFacade().getActionLibrary().getUserInviteFriendAction(getActionContext()) };
	}
}

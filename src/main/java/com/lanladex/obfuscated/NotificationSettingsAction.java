/*
 * A tools menu action with a bell icon, registered under the notification-settings id, that opens
 * the preferences dialog on the current shell with argument 5.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class NotificationSettingsAction extends MenuAction {
	@Override
	public MenuAction initFacade(MainWindow actionSet, ActionContext ctx) {
		return super.initWithName(actionSet, ActionFactory2.TOOLS_NOTIFICATION_SETTINGS, ctx);
	}
	@Override
	public void performAction(Selection selection, int direction) throws NotLoggedInModelException {
		PreferencesDialog.open(getShell(), 5);
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/bell.gif");
	}
}

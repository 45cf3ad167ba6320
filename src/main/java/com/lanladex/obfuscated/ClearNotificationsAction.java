/*
 * Menu action bound to the remove-all-notifications entry. It is enabled only while the client
 * session's transfer manager reports notifications, and running it calls clearSelection on that
 * manager, ignoring the selection and type passed in.
 */
package com.lanladex.obfuscated;

public class ClearNotificationsAction extends ActionItem {

    @Override
    public MenuAction initFacade(MainWindow context, ActionContext model) {
        return super.initWithName(context, ActionFactory2.FILE_REMOVE_ALL_NOTIFICATIONS, model);
    }

    @Override
    protected void performAction(Selection selection, int tpe) {
        ClientSession2.getClientSession().getTransferManager().clearSelection();
    }

    @Override
    protected boolean checkEnabled() {
        return ClientSession2.getClientSession().getTransferManager().hasNotifications();
    }

}

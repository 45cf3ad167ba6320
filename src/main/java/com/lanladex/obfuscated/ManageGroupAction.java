/*
 * Menu action bound to the GROUP_MANAGE_GROUP entry; performing it shows the manage-group dialog
 * for the folder from getFolder, and any ItemEmptyException passes to the caller unhandled.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class ManageGroupAction extends AbstractItemFinder {


    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.GROUP_MANAGE_GROUP, context);
    }

    @Override
    protected void performAction(Selection selection, int minUserLevel) throws ItemEmptyException {
        // Opens a GroupModel for the group from getFolder on the active shell.
        GroupItem group = getFolder();
        GroupModel dialog = new GroupModel(group);
        FacadeApplication.getMainWindow().showManageGroup(getShell(), dialog);
    }
}

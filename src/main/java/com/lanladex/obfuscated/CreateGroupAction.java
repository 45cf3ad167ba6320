package com.lanladex.obfuscated;

// Group menu action: opens the create-group dialog, like the user context menu's CreateGroupAction2 but shown everywhere.
public class CreateGroupAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.GROUP_CREATE_GROUP, context);
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) {
        FacadeApplication.getMainWindow().showCreateGroup(getShell(), new CreateGroupDialogFacade());
    }

    /**
     * Enabled only while the search engine reports a login.
     */
    @Override
    protected boolean checkEnabled() {
        return ClientSession2.getSearchEngine().isLoggedIn();
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/basket.gif");
    }
}

/*
 * Menu action, enabled only while the search engine reports a login, that opens a find-friends
 * dialog with a fresh model each time it runs.
 */
package com.lanladex.obfuscated;

/**
 * Opens the dialog for finding friends.
 */
public class FindFriendsAction extends LoggedInOnlyAction
{

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context)
    {
        return super.initWithName(mainWindow, ActionFactory2.USER_FIND_FRIENDS, context);
    }

    @Override
    protected void performAction(Selection selected, int actionType)
    {
        FindFriendsDialogFacade dlg = new FindFriendsDialogFacade(new FindFriendsModel());
        FacadeApplication.getMainWindow().open(getShell(), dlg);
    }

    @Override
    protected boolean checkEnabled()
    {
        // Reads the login state at call time rather than caching it.
        return ClientSession2.getSearchEngine().isLoggedIn();
    }

    @Override
    public Sprite getIcon()
    {
        return new ImageLoader3("actions/person.gif");
    }

}

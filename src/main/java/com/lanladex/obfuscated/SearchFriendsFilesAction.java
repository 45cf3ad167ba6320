/*
 * Menu action that opens a local search context in the FRIENDS perspective and then fills the
 * search field with two localized strings.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class SearchFriendsFilesAction extends MenuAction {

    /**
     * @see
     * com.lanladex.obfuscated.MenuAction#initFacade(com.lanladex.obfuscated.MainWindow,
     * com.lanladex.obfuscated.ActionContext)
     */
    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        // The label is a localized text followed by the display name from the ConfigStrings
        // service, built each time initFacade runs.
        return super.initWithName(
                mainWindow,
                LocalizedMessages.getString("ToolsSearchFriendsFilesAction.0")
                        + FacadeApplication.getService(ConfigStrings.class).getDisplayName(),
                context
                );
    }

    /**
     * @see com.lanladex.obfuscated.MenuAction#performAction(com.lanladex.obfuscated.Selection,
     * int)
     */
    @Override
    protected void performAction(Selection selected, int accelerator) throws NotLoggedInModelException {
        getMainFacade().getContext().openContext(new LocalSearchContext(EPerspective.FRIENDS, (byte) -2));
        getMainFacade().getSearchField().setSearchText(LocalizedMessages.getString("ToolsSearchFriendsFilesAction.1"),
                LocalizedMessages.getString("ToolsSearchFriendsFilesAction.2"));
    }
}

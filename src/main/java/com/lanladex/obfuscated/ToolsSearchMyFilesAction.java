package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

// First entry of the search menu (ToolsSearchFacade): starts a local search over My Files, like the friends' and groups' search actions do over theirs.
public class ToolsSearchMyFilesAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(
                mainWindow,
                LocalizedMessages.getString("ToolsSearchMyFilesAction.0")
                        + FacadeApplication.getService(ConfigStrings.class).getDisplayName(),
                context
                );
    }

    @Override
    protected void performAction(Selection selected, int accelerator) throws NotLoggedInModelException {
        getMainFacade().getContext().openContext(new LocalSearchContext(EPerspective.MY_FILES, (byte) -2));
        getMainFacade().getSearchField().setSearchText(LocalizedMessages.getString("ToolsSearchMyFilesAction.1"),
                LocalizedMessages.getString("ToolsSearchMyFilesAction.2"));
    }
}

/*
 * A menu action that opens a local search in the groups perspective and fills the search field
 * with two localized strings.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class SearchGroupsFilesAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainFacade, ActionContext aMenu) {
        // The label joins a localized text directly to the display name from ConfigStrings, with
        // no separator added.
        return super.initWithName(mainFacade, new StringBuilder().append(LocalizedMessages.getString("ToolsSearchGroupsFilesAction.0")).append(FacadeApplication.getService(ConfigStrings.class).getDisplayName()).toString(), aMenu);
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) throws NotLoggedInModelException {
        // A NotLoggedInModelException from the calls below propagates to the caller of
        // performAction.
        LocalSearchContext searchContext = new LocalSearchContext(EPerspective.GROUPS,
                (byte) -2);
        this.getMainFacade().getContext().openContext(searchContext);
        this.getMainFacade().getSearchField().setSearchText(
                LocalizedMessages.getString("ToolsSearchGroupsFilesAction.1"),
                LocalizedMessages.getString("ToolsSearchGroupsFilesAction.2"));
    }
}

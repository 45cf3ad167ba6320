/*
 * Menu action that opens the create-group dialog on the main window. It shows only in the Groups
 * perspective over a fitting selection, and it is enabled only while the search engine session is
 * logged in.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

public class CreateGroupAction2 extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.USER_CREATE_GROUP_CONTEXT, context);
    }

    @Override
    protected void performAction(Selection selection, int destMode) {
        FacadeApplication.getMainWindow().showCreateGroup(getShell(), new CreateGroupDialogFacade());
	}

	@Override
	protected boolean checkVisible() {
        ActionContext context = getActionContext();
        if (context == null) {
            // With no action context of its own, this falls back to the main facade's element
            // navigator, so the perspective check below still has a context to read.
            context = getMainFacade().getContext().getElementNavigator();
        }
	    boolean correctSelection = false;
        Selection selection = getSelection();

        if (selection.isSingle()) {
            correctSelection = selection.getSingleElement() instanceof RootFolder;
        } else if (selection.isEmpty() && selection.getBase() != null) {
            correctSelection = selection.getBase().getSelectedItem() instanceof GroupsHomePage;
        }

	    if (context.getPerspective() == EPerspective.GROUPS && correctSelection) {
			return true;
		} else {
			return false;
		}
	}

    @Override
    protected boolean checkEnabled() {
        return ClientSession2.getSearchEngine().isLoggedIn();
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/basket.gif");
    }

}

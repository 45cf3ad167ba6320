/*
 * Menu action for the group-search entry that opens a find-groups wizard through the main window
 * and shows a magnifier icon.
 */
package com.lanladex.obfuscated;

public class GroupSearchAction extends MenuAction {

  @Override
  public MenuAction initFacade(MainWindow facade,
      ActionContext context) {
    return super.initWithName(facade, ActionFactory2.GROUP_SEARCH_GROUP, context);
  }

  @Override
  protected void performAction(Selection selection, int source) {
    // A new wizard is built on each call, so no search state carries over, and the selection and
    // source arguments go unused.
    FindGroupsWizard wizard = new FindGroupsWizard();
    FacadeApplication.getMainWindow()
        .showFindGroups(getShell(), wizard);
  }

  @Override
  protected boolean checkEnabled() {
    // The action is enabled only while the search engine reports a logged-in session.
    return ClientSession2.getSearchEngine()
        .isLoggedIn();
  }

  @Override
  public Sprite getIcon() {
    return new ImageLoader3("actions/magnify.gif");
  }
}

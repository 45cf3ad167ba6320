/*
 * Menu action that enables the dialog settings of the search results root and then, if a main
 * window exists, asks its view controller to refresh its content.
 */
package com.lanladex.obfuscated;

class MainFacadeAction extends MenuAction {

    final DebugMenuAction owner;

    MainFacadeAction(DebugMenuAction debugmenuaction) {
        super();
        owner = debugmenuaction;
    }

    @Override
    protected void performAction(Selection selection, int index) {
        ClientSession2.getSearchResultsRoot().getDialogSettings().setEnabled(true);
        MainWindow widget = getMainFacade();
        if (widget != null) {
            ViewController2 controller = widget
                    .getView();
            controller.refreshContent();
        }

    }

}

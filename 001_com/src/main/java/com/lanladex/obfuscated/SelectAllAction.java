package com.lanladex.obfuscated;

/**
 * Selects every item shown in the current view.
 */
public class SelectAllAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainFacade, ActionContext context) {
        return super.initWithName(mainFacade, ActionFactory2.EDIT_SELECT_ALL, context);
    }

    @Override
    protected void performAction(Selection selection, int modifiers) {
        getMainFacade().getElementView().selectAll();
    }
}

package com.lanladex.obfuscated;

/**
 * Selects all text of the focused text field, or else all items of the browser.
 */
public class SelectAllAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow window, ActionContext context) {
        return super.initWithName(window, ActionFactory2.EDIT_SELECT_ALL, context);
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) {
        if (!ClipboardActions.selectAll(getDisplay())) {
            getMainFacade().getElementView().selectAll();
        }
    }
}

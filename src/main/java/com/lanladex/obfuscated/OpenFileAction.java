package com.lanladex.obfuscated;

/**
 * Opens the selected items of the browser, as a double click on each does.
 */
public class OpenFileAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow window, ActionContext context) {
        return super.initWithName(window, ActionFactory2.FILE_OPEN, context);
    }

    @Override
    protected boolean checkEnabled() {
        return !getSelection().isEmpty();
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) {
        getMainFacade().getElementView().activateSelected();
    }
}

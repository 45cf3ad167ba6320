package com.lanladex.obfuscated;

/**
 * Copies the selected text of the focused text field to the clipboard.
 */
public class CopyTextAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow window, ActionContext context) {
        return super.initWithName(window, ActionFactory2.EDIT_COPY_TEXT, context);
    }

    @Override
    protected boolean checkEnabled() {
        return ClipboardActions.isTextFocused(getDisplay());
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) {
        ClipboardActions.copy(getDisplay());
    }
}

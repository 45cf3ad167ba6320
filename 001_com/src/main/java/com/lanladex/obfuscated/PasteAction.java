package com.lanladex.obfuscated;

/**
 * Pastes the clipboard into the folder the browser shows, the way PasteToFolderAction pastes
 * into the selected folder.
 */
public class PasteAction extends PasteToFolderAction {

    @Override
    public ActionItem initFacade(MainWindow parent, ActionContext context) {
        return super.initWithName(parent, ActionFactory2.EDIT_PASTE, context);
    }

    @Override
    public String getName() {
        return ActionFactory2.EDIT_PASTE;
    }

    @Override
    protected ItemActions getTargetFolder(Selection selection) {
        return getMainFacade().getElementView().getContentModel();
    }
}

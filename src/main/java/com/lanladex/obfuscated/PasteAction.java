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

    /**
     * The shown folder takes a pending cut from any folder (the move refuses one into itself);
     * the parent-key rule is the selected folder's.
     */
    @Override
    protected boolean takesCut(AbstractItem2 first, ItemActions targetFolder) {
        return true;
    }

    @Override
    protected ItemActions getTargetFolder(Selection selection) {
        return getMainFacade().getElementView().getContentModel();
    }
}

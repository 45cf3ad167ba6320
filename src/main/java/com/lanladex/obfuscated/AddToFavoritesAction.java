/*
 * A menu action that adds the current selection's filtered items to one folder and names itself
 * after that folder. init must run before getName or performAction, since both read the folder it
 * sets; init returns this so creation and setup can be chained.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class AddToFavoritesAction extends SelectionFilter {

    private DropTargetFolder folder;

    public MenuAction init(MainWindow mainWindow, ActionContext selection,
            DropTargetFolder folder) {
        super.initFacade(mainWindow, selection);
        this.folder = folder;
        return this;
    }

    @Override
    public String getName() {
        try {
            // Waits up to 1000 ms for the folder to load; if interrupted, the flag is restored and
            // "..." is shown.
            folder.waitUntilReady(1000);
            return LocalizedMessages.getString(
                "FileAddToFavoritesItem.FolderFavorites",
                WidgetFactory.escapeMnemonic(folder.getNameString()));
        }
        catch (final ItemEmptyException e) {
            // A folder that throws ItemEmptyException gets a fixed message instead of its name.
            return DialogMessages.MESSAGE_5;
        }
        catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "...";
    }

    @Override
    protected void performAction(Selection selection, int keyMask) throws ItemEmptyException {
        AbstractItem[] items = filterItems(selection, false);
        folder.addItems(items);
    }
}

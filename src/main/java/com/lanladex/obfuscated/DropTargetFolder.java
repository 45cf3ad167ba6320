package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

/**
 * A favorites folder: the favorites root of a user or group (element type 16) or one of its
 * subfolders (type 17).
 */
public class DropTargetFolder extends ShareableItem {

    public DropTargetFolder(KeyKey k) {
        super(k);
    }

    /**
     * True for the favorites root, false for its subfolders.
     */
    public boolean isRoot() {
        return getKey().getElementType() == 16;
    }

    /**
     * Whether the item is among the favorites: its key is one of this folder's children.
     */
    public boolean contains(AbstractItem item) {
        return getElement().getKeySet().contains(item.getKey());
    }

    /**
     * Adds the items to the favorites: a link to each under its own name (linkChild).
     */
    public void addItems(AbstractItem[] items) throws ItemEmptyException {
        try {
            for (AbstractItem item : items) {
                linkChild(item, item.getElementName());
            }
        } catch (TransactionFailedException e) {
            throw new ItemEmptyException(e);
        }
    }

    /**
     * Drops the favorite of the given element: once this folder's element is loaded, its link to
     * the element is deleted (removeFromFolder).
     */
    public void remove(ElementKey key) {
        AppContext.getSession().getTransactionalCache().setEntry(null, getFullKey(), new ElementEventHandler2(this, key));
    }

    /**
     * Deletes this folder's link to the element, when the loaded favorites folder holds one.
     */
    public void removeFromFolder(FavoritesFolder folder, ElementKey key) throws ItemEmptyException {
        if (!folder.getKeySet().contains(key)) {
            return;
        }
        for (AbstractItem2 child : (List<AbstractItem2>) getChildren(false)) {
            if (child.getKey().equals(key)) {
                deleteItem(true, child);
                return;
            }
        }
    }
}

package com.lanladex.obfuscated;

/**
 * Passes the changes heard while a folder is unlocked on to the folder's own listener, as changes
 * of that folder: once unlocked, what the folder shows has changed.
 */
class ItemChangeForwarder implements ItemChangeListener {

    final FolderNode owner;

    private final ItemChangeListener listener;

    ItemChangeForwarder(FolderNode owner, ItemChangeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onItemChanged(BaseElement element, boolean structureChange) {
        listener.onItemChanged(owner, true);
    }

    public void onItemToggled(BaseElement element, boolean isShown) {
        listener.onItemToggled(owner, isShown);
    }

    public void onItemRemoved(BaseElement element) {
        listener.onItemRemoved(owner);
    }
}

package com.lanladex.obfuscated;

/**
 * Fires an event for the item when its state changes.
 */
class StateChangeListener implements ItemChangeListener {

    final FolderNode owner;

    StateChangeListener(final FolderNode owner) {
        this.owner = owner;
    }

    /**
     * Fires only when the parent was renamed.
     */
    public void onItemToggled(final BaseElement dir, final boolean parentRenamed) {
        if (parentRenamed) {
            AppContext.getSession().getEventManager().dispatch(this.owner.createEvent());
        }
    }

    public void onItemRemoved(final BaseElement dir) {
        // nothing to do
    }

    /**
     * A change is handled exactly like a toggle.
     */
    public void onItemChanged(final BaseElement dir, final boolean parentRenamed) {
        this.onItemToggled(dir, parentRenamed);
    }
}

/*
 * An ItemSink that casts each accepted object to ItemModel and passes the owning SyncController2's
 * pausableItems to that model's onItemsRemoved.
 */
package com.lanladex.obfuscated;

class GroupApplyCallback implements ItemSink {
    final SyncController2 owner;

    GroupApplyCallback(SyncController2 syncController2) {
        owner = syncController2;
    }

    public void applyGroup(ItemModel model) {
        model.onItemsRemoved(owner.pausableItems);
    }

    public void accept(Object item) {
        applyGroup((ItemModel) item);
    }
}

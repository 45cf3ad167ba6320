/*
 * A named entry, "getItemPath", bound to an item's context, that also keeps the item itself.
 */
package com.lanladex.obfuscated;

final class GetItemPathTask extends AbstractNamedEntry {
    final ItemDescriptor parentItem;

    GetItemPathTask(ItemDescriptor item) {
        super("getItemPath", item.context);
        this.parentItem = item;
    }
}

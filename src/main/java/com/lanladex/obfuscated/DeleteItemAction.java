/*
 * Named entry deleteItem, bound to the outer descriptor's context and keeping a reference to that
 * descriptor.
 */
package com.lanladex.obfuscated;

final class DeleteItemAction extends AbstractNamedEntry {
    final ItemDescriptor outer;

    DeleteItemAction(ItemDescriptor outer) {
        super("deleteItem", outer.context);
        this.outer = outer;
    }
}

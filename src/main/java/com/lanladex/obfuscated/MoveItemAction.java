/*
 * Named entry "moveItem" that keeps its target descriptor and uses that descriptor's context.
 */
package com.lanladex.obfuscated;

final class MoveItemAction extends AbstractNamedEntry {
    final ItemDescriptor target;

    MoveItemAction(ItemDescriptor target) {
        super("moveItem", target.context);
        this.target = target;
    }
}

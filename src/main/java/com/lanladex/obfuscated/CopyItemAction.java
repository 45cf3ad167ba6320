/*
 * Named entry "copyItem" that takes its context from the given item descriptor and keeps that
 * descriptor.
 */
package com.lanladex.obfuscated;

final class CopyItemAction extends AbstractNamedEntry {

	final ItemDescriptor itemDescriptor;

    CopyItemAction(ItemDescriptor owner) {
        super("copyItem", owner.context);
		itemDescriptor = owner;
    }
}

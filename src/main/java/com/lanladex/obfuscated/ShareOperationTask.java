/*
 * Named item labelled "share" that keeps a reference to its owner descriptor.
 */
package com.lanladex.obfuscated;

final class ShareOperationTask extends NamedItem {
    final ItemDescriptor owner;

    ShareOperationTask(ItemDescriptor owner) {
        super("share");
        this.owner = owner;
    }
}

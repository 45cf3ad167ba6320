package com.lanladex.obfuscated;

final class ShareOperationTask extends NamedItem {
    final ContextMenuBuilder2 owner;

    /**
     * The item carries the fixed name "share" and keeps its menu builder.
     */
    ShareOperationTask(ContextMenuBuilder2 owner) {
        super("share");
        this.owner = owner;
    }
}

/*
 * Names an entry "exists" in its owner descriptor's context and keeps that owner.
 */
package com.lanladex.obfuscated;

final class ExistsOption extends AbstractNamedEntry {

    final ItemDescriptor owner;

    ExistsOption(ItemDescriptor createBackupPage) {
        super("exists", createBackupPage.context);
        owner = createBackupPage;
    }
}

package com.lanladex.obfuscated;

/**
 * Named entry "exists" bound to the owning page's container.
 */
final class ExistsOption extends AbstractNamedEntry {

    final CreateBackupPage owner;

    ExistsOption(CreateBackupPage createBackupPage) {
        super("exists", createBackupPage.container);
        owner = createBackupPage;
    }
}

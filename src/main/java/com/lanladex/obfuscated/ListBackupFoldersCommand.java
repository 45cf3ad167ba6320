/*
 * Named entry called "listBackupFolders", created on the given tabs facade's context and keeping
 * that facade as its owner.
 */
package com.lanladex.obfuscated;

final class ListBackupFoldersCommand extends AbstractNamedEntry {
    final MainTabsFacade owner;

    ListBackupFoldersCommand(final MainTabsFacade tabs) {
        super("listBackupFolders", tabs.context);
        owner = tabs;
    }
}

/*
 * Named entry "getBackupDetails" created with the context of the given MainTabsFacade.
 */
package com.lanladex.obfuscated;

final class BackupDetailsCommand
extends AbstractNamedEntry {
    BackupDetailsCommand(MainTabsFacade f) {
        super("getBackupDetails", f.context);
    }
}

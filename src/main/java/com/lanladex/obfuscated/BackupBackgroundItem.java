/*
 * A DialogParams built from a label and a detail string that keeps a reference to its
 * FileSynchronizeBackupAction and always reports the localized Backup.background string as its
 * display name.
 */
package com.lanladex.obfuscated;

class BackupBackgroundItem extends DialogParams {
    final FileSynchronizeBackupAction owner;

    BackupBackgroundItem(FileSynchronizeBackupAction fileSynchronizeBackupAction, String label,
                         String detail) {
        super(label, detail);
        owner = fileSynchronizeBackupAction;
    }

    public String getDisplayName() {
        return LocalizedMessages.getString("Backup.background");
    }
}

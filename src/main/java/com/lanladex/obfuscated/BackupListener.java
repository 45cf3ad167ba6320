package com.lanladex.obfuscated;

/**
 * Told about a backup element together with its share group.
 */
public interface BackupListener {

	void onBackup(BackupElement element, FolderElement group);
}

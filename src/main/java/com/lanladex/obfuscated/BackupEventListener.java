package com.lanladex.obfuscated;

/**
 * Told when a backup element is loaded, when one of its folders changes, when it is removed, and
 * when the backup manager is disposed.
 */
public interface BackupEventListener {

    void dispose();

    void onLoad(BackupElement element);

    void onFolderChanged(BackupElement element, FolderElement changed);

    void onRemove(BackupElement element);
}

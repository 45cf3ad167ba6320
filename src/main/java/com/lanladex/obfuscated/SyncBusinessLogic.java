package com.lanladex.obfuscated;

/**
 * The sync logic behind a settings page: SettingsSelectionListener asks it to sync now.
 */
public interface SyncBusinessLogic {

    void syncNow();
}

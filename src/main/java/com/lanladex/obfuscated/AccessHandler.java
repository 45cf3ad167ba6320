package com.lanladex.obfuscated;

/**
 * Told when a backup element has been granted access.
 */
public interface AccessHandler {

	void handleAccess(BackupElement element);
}

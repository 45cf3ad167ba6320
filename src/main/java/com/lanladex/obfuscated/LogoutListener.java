package com.lanladex.obfuscated;

/**
 * Told when the user of a session logs out (SessionManager.fireLogout hands it the user's backup
 * element through ElementVisitorAdapter), as BackupListener is told of the login.
 */
public interface LogoutListener {

	void visit(BackupElement element);
}

package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

/**
 * Callbacks of the client session into the front end (set with ClientSession2.setListener): user
 * login, change and logout, finished backups, and access to elements that must be unlocked first.
 */
public interface ProtocolCallbacks {

	/**
	 * A user has logged in.
	 */
	void onMessage(BackupElement user);

	/**
	 * The logged-in user's data has changed.
	 */
	void onReply(BackupElement user);

	/**
	 * The user has logged out.
	 */
	void stop();

	/**
	 * The services of the front end.
	 */
	ComponentLocator getServiceLocator();

	/**
	 * A backup run has ended; error is null when it succeeded.
	 */
	void onBackupFinished(VersionFormatter backupJob, Exception error);

	/**
	 * Asks for what unlocks the requested element and returns the element once it could be
	 * opened.
	 */
	AbstractItem send(ElementAccessRequest request) throws TaskAbortedException;
}

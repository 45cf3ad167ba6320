package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First-run task of the window opened for a newly created account: the account's own files get
 * their default folders, unless they already hold folders. The names are message keys, looked up
 * in the user's language (the lookup gives the key itself where it has no text).
 */
class DefaultUserFolderCreator implements Runnable {

	static final Logger log = LoggerFactory.getLogger(DefaultUserFolderCreator.class);

	static final String[] FOLDER_NAMES = { "DefaultUserFolderCreator.Documents",
			"DefaultUserFolderCreator.Pictures", "DefaultUserFolderCreator.Music",
			"DefaultUserFolderCreator.Videos" };

	final MessageWindow owner;

	DefaultUserFolderCreator(MessageWindow owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.browserWindow.hasLocalFolders()) {
			return;
		}
		UserContainer account = ElementFacade.getAccountSettings();
		for (String key : FOLDER_NAMES) {
			// A folder that cannot be made is left out; the others are still made.
			try {
				account.createChildFolder(LocalizedMessages.getString(key));
			} catch (InvalidFileNameException e) {
				log.error(key, e);
			} catch (TransactionExecutionException e) {
				log.error(key, e);
			}
		}
	}
}

package com.lanladex.obfuscated;

/**
 * The settings database, the configuration read from it and the storage paths of one run.
 */
public interface AppContext2 {

	PropertyStore getDatabase();

	DhtSettingsProvider getConfig();

	PathProvider getStorage();

	/**
	 * The temporary files of this run, kept in the storage's temp folder.
	 */
	default TempFiles getTempFiles() {
		return new TempFiles(getStorage().getTempDir());
	}

	/**
	 * The login this run starts with: the one remembered in the database (Message305, as
	 * LoginManager reads it), an empty one when none is stored.
	 */
	default Message305 getOptions() {
		Object value = getDatabase().getProperty(Message305.PROPERTY);
		return value instanceof Message305 ? (Message305) value : new Message305();
	}

	/**
	 * The account known on this machine under the login this run starts with (getOptions); null
	 * when none is known.
	 */
	default BackupElement getAccount() {
		return AppContext.getIdentity().getBackupManager().getEntry(getOptions().getName());
	}

	/**
	 * Writes the configuration back to the database.
	 */
	void save();
}

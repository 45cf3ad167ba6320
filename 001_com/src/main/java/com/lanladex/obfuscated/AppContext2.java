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
	 * Writes the configuration back to the database.
	 */
	void save();
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * The computer page of the preferences dialog (PreferencesDialog.getAccountPage, shown by
 * InvitationSettingsPanel): the data folder and the local cache of this computer.
 */
public class AccountPage extends PageController {

	private final LocalDataFolderProperties dataFolder;

	private final LocalCacheProperties cache;

	public AccountPage(AppBootstrap settings) {
		this.dataFolder = new LocalDataFolderProperties();
		this.cache = new LocalCacheProperties(settings.getTransport());
	}

	public LocalDataFolderProperties getDataFolder() {
		return dataFolder;
	}

	public LocalCacheProperties getCache() {
		return cache;
	}

	/**
	 * The cache is saved first: a changed data folder restarts the client.
	 */
	@Override
	public void save() throws FeedbackException {
		cache.save();
		dataFolder.save();
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("PreferencesSelectorFacade.9");
	}
}

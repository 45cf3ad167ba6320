package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * The general page of the preferences dialog (PreferencesDialog.getGeneralPage), shown by
 * BackupFolderPropertiesPage: the startup section and the drive settings.
 */
public class SessionHolder extends PageController {

	private final StartupPropertiesFacade startupSettings;

	private final PropertyGroup preferences;

	public SessionHolder() {
		this.startupSettings = new StartupPropertiesFacade();
		this.preferences = new PropertyGroup(LocalizedMessages.getString("GeneralPreferencesPageFacade.0"));
		this.preferences.addProperty(new BooleanPreferenceSetting(startupSettings, LocalizedMessages.getString("StartupPropertiesFacade.2"), 2048));
		this.preferences.addProperty(new BooleanPreference2(startupSettings, LocalizedMessages.getString("StartupPropertiesFacade.3"), 2048));
	}

	/**
	 * The startup section: autostart and the start options.
	 */
	public PropertyGroup getPreferences() {
		return preferences;
	}

	/**
	 * The drive and startup settings the page's JLanSettingsPanel edits.
	 */
	public StartupPropertiesFacade getStartupSettings() {
		return startupSettings;
	}

	@Override
	public void save() throws FeedbackException {
		preferences.save();
		startupSettings.save();
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("GeneralPreferencesPageFacade.1");
	}
}

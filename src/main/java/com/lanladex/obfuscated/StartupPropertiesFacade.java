package com.lanladex.obfuscated;

import java.io.File;
import java.util.ArrayList;

/**
 * The drive and startup settings of the general preferences page (the drive switch and letter;
 * autostart and start options, whose rows SessionHolder shows), as JLanSettingsPanel and its
 * Property rows use them.
 */
public class StartupPropertiesFacade extends PropertyGroup {

	/** The autostart entry of the application. */
	final FileSystemHolder startupSettings;

	/** Checks the drive for a needed update when the drive is switched on. */
	final DirectAccessManager startupChecker;

	private final TransferSettings driveSettings;

	public StartupPropertiesFacade() {
		super(LocalizedMessages.getString("StartupPropertiesFacade.0"));
		this.startupSettings = (FileSystemHolder) FacadeApplication.getService(StarterProvider.class);
		this.startupChecker = FacadeApplication.getStatusModel();
		this.driveSettings = SettingsHolder.getInstance().getConfig().getTransferSettings();
		// JLanSettingsPanel shows only the first property: the drive switch.
		addProperty(new BooleanSettingTask3(this, LocalizedMessages.getString("StartupPropertiesFacade.1"), 2048, driveSettings));
	}

	/**
	 * The drive letter can be chosen while the drive is not mounted yet.
	 */
	public boolean isFirstRun() {
		return !startupChecker.isStarted();
	}

	/**
	 * The free drive letters D: to Z: (stored as TransferSettings' prefix, "W:" by default); the
	 * stored letter is offered even while it is in use.
	 */
	public String[] getOptions() {
		ArrayList letters = new ArrayList();
		for (char c = 'D'; c <= 'Z'; c++) {
			String letter = c + ":";
			if (letter.equals(getStoredValue()) || !new File(letter + "\\").exists()) {
				letters.add(letter);
			}
		}
		return (String[]) letters.toArray(new String[letters.size()]);
	}

	public String getStoredValue() {
		return driveSettings.getPrefix();
	}

	public String getStatusButtonLabel() {
		return LocalizedMessages.getString("StartupPropertiesFacade.5");
	}

	public boolean isStartupAllowed() {
		return driveSettings.isEnabled();
	}

	/**
	 * Stores the chosen drive letter; null (no letter chosen on the page) keeps the stored one.
	 */
	public void saveStartupValue(String value) {
		if (value != null && !value.equals(getStoredValue())) {
			driveSettings.setPrefix(value);
			SettingsHolder.getInstance().getConfig().save();
		}
	}
}

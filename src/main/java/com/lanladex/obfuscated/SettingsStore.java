package com.lanladex.obfuscated;

import java.io.File;

/**
 * The settings a logged-in user keeps in his properties: the dialog settings, stored under
 * "dialogSettings", and the local folders his icons are saved in. Handed out by
 * BackupElement.getNodeView(), and over the anonymous store while nobody is logged in.
 */
public class SettingsStore {

	private final PropertyContainer owner;

	public SettingsStore(PropertyContainer owner) {
		assert owner != null;
		this.owner = owner;
	}

	/**
	 * The user's communication setting (PrivacyPropertiesPage's switch), kept in his properties
	 * under its class name as other settings objects are; a new, enabled one is created and kept
	 * (without saving) when none is stored yet.
	 */
	public ElementKeySetMessage getOwner() {
		ElementKeySetMessage settings = (ElementKeySetMessage) this.owner.getProperty("ElementKeySetMessage"); //$NON-NLS-1$
		if (settings == null) {
			settings = new ElementKeySetMessage();
			this.owner.setProperty("ElementKeySetMessage", settings, false); //$NON-NLS-1$
		}
		return settings;
	}

	/**
	 * The stored dialog settings of the user; a new default is created and kept in the properties
	 * (without saving) when none is stored yet.
	 */
	public FolderViewSettings getDialogSettings() {
		FolderViewSettings settings = (FolderViewSettings) this.owner.getProperty("dialogSettings"); //$NON-NLS-1$
		if (settings == null) {
			settings = new FolderViewSettings();
			this.owner.setProperty("dialogSettings", settings, false); //$NON-NLS-1$
		}
		return settings;
	}

	/**
	 * Stores the dialog settings in the user's properties and saves them.
	 */
	public void saveChanges() {
		this.owner.setProperty("dialogSettings", getDialogSettings(), true); //$NON-NLS-1$
	}

	/**
	 * The local folder the user's icons of the given element type are kept in, below the user's
	 * folder in the application's user home.
	 */
	public String getLocaleText(byte type) {
		File userDir = new File(AppPaths.getInstance().getUserHome(), this.owner.getName());
		return new File(new File(userDir, "icons"), Byte.toString(type)).getAbsolutePath(); //$NON-NLS-1$
	}
}

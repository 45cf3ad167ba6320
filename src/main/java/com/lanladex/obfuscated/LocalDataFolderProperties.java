package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;

/**
 * The data folder of this computer, as the computer page's folder chooser (DirectoryChooserListener)
 * edits it. A changed folder is stored in the configuration on save and the client restarts
 * (UiRefreshRunnable), so the data moves on the next start.
 */
public class LocalDataFolderProperties extends PropertyGroup {

	private String folder;

	public LocalDataFolderProperties() {
		super(LocalizedMessages.getString("LocalDataFolderProperties.0"));
		this.folder = SettingsHolder.getInstance().getStorage().getDataDirectory().getAbsolutePath();
	}

	public String getFolder() {
		return folder;
	}

	/**
	 * The folder must be a directory (it is created if missing) that can be written, as for the
	 * data path dialog; otherwise the folder stays as it was.
	 */
	public void setFolder(String path) throws FeedbackException {
		File dir = new File(path);
		if (!SettingsHolder.getInstance().getStorage().isDataDirectory(dir)) {
			throw new FeedbackException(LocalizedMessages.getString("DataPathNotExistingDialog.InvalidNewPath"), false);
		} else if (!dir.canWrite()) {
			throw new FeedbackException(LocalizedMessages.getString("Error.AllLocalDataProperties.3"), false);
		}
		this.folder = dir.getAbsolutePath();
	}

	/** The title of the folder chooser. */
	public String getWarningText() {
		return LocalizedMessages.getString("LocalDataFolderProperties.1");
	}

	/** The message of the folder chooser. */
	public String getHelpText() {
		return LocalizedMessages.getString("LocalDataFolderProperties.2");
	}

	@Override
	public void save() throws FeedbackException {
		super.save();
		AppContext2 context = SettingsHolder.getInstance();
		if (!new File(folder).equals(context.getStorage().getDataDirectory().getAbsoluteFile())) {
			context.getConfig().getStorageSettings().setDataPath(folder);
			context.getConfig().save();
			FacadeApplication.getDisplay().asyncExec(new UiRefreshRunnable(this));
		}
	}
}

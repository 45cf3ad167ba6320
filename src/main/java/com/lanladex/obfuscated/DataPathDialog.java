/*
 * Holds the data directory chosen in a dialog. The path starts as the provider's root directory
 * and is shown in the header. setDataPath replaces it only when the provider accepts the new path
 * as a data directory and that path is writable. Afterwards getDataPath gives the current choice,
 * and isPathChanged tells whether a new path was ever accepted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;

public class DataPathDialog extends AbstractDialog {
	private PathProvider pathSource;
	private File dataPath;
	private boolean pathChanged;

	public DataPathDialog(final PathProvider pathSource) {
		super(new FeedbackModel(LocalizedMessages.getString("DataPathNotExistingDialog.3"),
				LocalizedMessages.getString("DataPathNotExistingDialog.4")));
		this.pathChanged = false;
		this.pathSource = pathSource;
		this.dataPath = pathSource.getRootDir();
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("DataPathNotExistingDialog.5"), this.dataPath.getAbsolutePath());
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ErrorDialogFacade.1");
	}

	public File getDataPath() {
		return this.dataPath;
	}

	public boolean isPathChanged() {
		return this.pathChanged;
	}

	/**
	 * Both checks run before any field is written, so a rejected path throws a FeedbackException
	 * and leaves the old path and the changed flag as they were.
	 */
	public void setDataPath(final File dataPath) throws FeedbackException {
		if (!this.pathSource.isDataDirectory(dataPath)) {
			throw new FeedbackException(LocalizedMessages.getString("DataPathNotExistingDialog.InvalidNewPath"), false);
		} else if (!dataPath.canWrite()) {
			throw new FeedbackException(LocalizedMessages.getString("Error.AllLocalDataProperties.3"), false);
		}
		this.dataPath = dataPath;
		this.pathChanged = true;
	}
}

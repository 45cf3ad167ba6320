// Model of the add-folder dialog (SyncFolderDialog) behind FileSynchronizationAction and AddBackupFolderAction: the local folder picked, the name of the online folder made for it, and whether both are usable.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.io.File;

public class SyncFolderModel extends AbstractDialog {

	private final MainWindow window;

	private UserContainer source;

	/** The local folder picked; ValidityCondition reads it. */
	String selectedPath;

	/** The online folder's name when the user typed one; otherwise the local folder's name is used. */
	private String alternativeName;

	public SyncFolderModel(MainWindow window) {
		this.window = window;
	}

	/**
	 * OK stays disabled until a usable folder is picked.
	 */
	@Override
	public FeedbackModel createDialogInfo() {
		return new ValidityCondition(this);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("FileAddSynchronizationAction.title");
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(getTitle(), LocalizedMessages.getString("FileAddSynchronizationAction.headerMessage"));
	}

	public String getSelectLanladexFolderMessage() {
		return LocalizedMessages.getString("FileAddSynchronizationAction.selectLanladexFolderMessage");
	}

	public String getSelectFolderTitle() {
		return LocalizedMessages.getString("FileAddSynchronizationAction.selectFolderTitle");
	}

	public String getSelectFolderMessage() {
		return LocalizedMessages.getString("FileAddSynchronizationAction.selectFolderMessage");
	}

	public MainWindow getWindow() {
		return window;
	}

	public void setSource(UserContainer source) {
		this.source = source;
	}

	/**
	 * The account the online folder is made in.
	 */
	public UserContainer getSource() {
		return source;
	}

	public String getSelectedPath() {
		return selectedPath;
	}

	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

	public void setAlternativeName(String alternativeName) {
		this.alternativeName = alternativeName;
	}

	/**
	 * The typed name, or the local folder's own name when none was typed.
	 */
	public String getFolderName() {
		if (!TextUtil.isEmpty(alternativeName)) {
			return alternativeName;
		}
		return TextUtil.isEmpty(selectedPath) ? "" : new File(selectedPath).getName();
	}

	/**
	 * The name of the online folder to create for the local one.
	 */
	public SafeFileName getTargetFolder() throws InvalidFileNameException {
		return new SafeFileName(getFolderName());
	}

	/**
	 * An error when the picked path is no folder or the name cannot be an online file name;
	 * null when there is nothing to complain about (or nothing picked yet).
	 */
	public ValidationResult validateTarget() {
		if (TextUtil.isEmpty(selectedPath)) {
			return null;
		}
		if (!new File(selectedPath).isDirectory()) {
			return new ValidationResult(MessageSeverity.ERROR, LocalizedMessages.getString("SyncFolderDialog.NoFolder", selectedPath));
		}
		try {
			getTargetFolder();
		} catch (InvalidFileNameException e) {
			return new ValidationResult(MessageSeverity.ERROR, LocalizedMessages.getString("SyncFolderDialog.InvalidName", getFolderName()));
		}
		return null;
	}
}

/*
 * Dialog model for choosing where a shared folder is synchronized locally: a parent folder and,
 * when nestInFolder is true, a subfolder name under it. Setters update the state and then call
 * fireChanged so listeners can refresh. setItem seeds the folder name from the item's sanitized
 * name without firing. getErrorMessage and getMergeMessage return an empty string when there is
 * nothing to report.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeFolderFacade extends AbstractDialog {
	private final static Logger log = LoggerFactory.getLogger(SynchronizeFolderFacade.class);

	String localFolder = "";
	private String folderName = "";
	private ContextItem item;
	boolean nestInFolder = true;
	PlatformFileSystem facade = FacadeApplication.getService(PlatformFileSystem.class);

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("CreateSynchronizationFacade.Title"), LocalizedMessages.getString("SynchronizeLanladexFolderFacade.HeaderTitle", item.getElement().getPath().toString()));
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("SynchronizeLanladexFolderFacade.Title");
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new ExistingFileCondition(this);
	}

	/**
	 * Returns true only when the name passes the platform check and getLocalPath does not exist.
	 * When nestInFolder is false, getLocalPath leaves out folderName, so this tests the parent
	 * folder itself.
	 */
	final boolean isLocalNameUsable() {
		if (facade.isValidFileName(folderName)) {
			if (!new File(getLocalPath()).exists()) {
				return true;
			}
		}
		return false;
	}

	public String getLocalFolder() {
		return localFolder;
	}

	public String getLocalPath() {
		// Example with separator /: localFolder /home/a and folderName Docs give /home/a/Docs, and
		// with nestInFolder false the result is /home/a.
		String path = localFolder;
		if (nestInFolder) {
			path += File.separator + folderName;
		}
		return path;
	}

	public void setLocalFolder(String localFolder) {
		this.localFolder = localFolder;
		// The name is adjusted before fireChanged, so listeners already see the copy name.
		ensureUniqueName();
		fireChanged();
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
		fireChanged();
	}

	// Switches to a copy name as long as a file with the current name already exists.
	private void ensureUniqueName() {
		File parent = new File(localFolder);
		File file = new File(parent, folderName);
		try {
			// Each pass asks FileName for the next copy name after the current one, so the loop
			// stops at the first name not yet present. An InvalidFileNameException ends it early
			// and keeps the last name tried.
			while (file.exists()) {
				FileName nameBuilder = new FileName(file.getName());
				folderName = nameBuilder.nextCopy().getName();
				file = new File(parent, folderName);
			}
		} catch (InvalidFileNameException exception) {
		}
	}

	public void setItem(ShareableItem item) {
		this.item = item;
		// No fireChanged and no uniqueness check here; the uniqueness check happens only in
		// setLocalFolder.
		this.folderName = facade.sanitizeFileName(this.item.getNameOrDefault());
	}

	public String getMergeMessage() {
		if (!nestInFolder) {
			try {
				// getChildren throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				int size1 = item.getChildren(false).size();
				String[] names = new File(localFolder).list();
				int size2 = names == null ? 0: names.length;
				// The merge notice appears only when both the item and the local folder already
				// have content. A missing or unreadable folder makes list return null, which
				// counts as zero.
				if (size1 > 0 && size2 > 0) {
					return LocalizedMessages.getString("SynchronizeLanladexFolderFacade.Merge");
				}
			} catch (ItemEmptyException e) {
				log.warn("could not create info message", e);
			}
		}
		return "";
	}

	public String getErrorMessage() {
		// The checks run in order and the first match wins, so a reparse-point folder reports only
		// that message even when the name is also invalid.
		if (facade.isReparsePoint(new File(localFolder))) {
			return LocalizedMessages.getString("CreateSynchronizationFacade.Link");
		} else if (nestInFolder && !facade.isValidFileName(folderName)) {
			return LocalizedMessages.getString("SynchronizeLanladexFolderFacade.LocalFolderNameInvalid");
		} else if (nestInFolder && (new File(getLocalPath()).exists())) {
			return LocalizedMessages.getString("SynchronizeLanladexFolderFacade.LocalFolderExists", folderName);
		}
		return "";

	}

	public void setNestInFolder(boolean destinationFolder) {
		this.nestInFolder = destinationFolder;
		fireChanged();
	}

	public boolean isNestInFolder() {
		return nestInFolder;
	}

	public String getFolderName() {
		return folderName;
	}

}

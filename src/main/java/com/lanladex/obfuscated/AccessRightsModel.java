package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

/**
 * Dialog model of an item's access level, as AccessControlFacade.getStatus counts it: 1 private,
 * 2 shared with the chosen friends and groups, 3 public. The level chosen in the dialog is read
 * with getRights.
 */
public class AccessRightsModel extends AbstractDialog {

	private String folderName;
	private int rights;
	private int chosenRights;

	public AccessRightsModel(String folderName, int rights) {
		this.folderName = folderName;
		this.rights = rights;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("AccessControlDialogFacade.folderName", folderName);
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	/** The level the item has now, the one the dialog starts with. */
	public int getCurrentRights() {
		return rights;
	}

	public void setRights(int rights) {
		chosenRights = rights;
	}

	/**
	 * Nothing chosen means the dialog was cancelled, so callers get TaskAbortedException.
	 */
	public int getRights() throws TaskAbortedException {
		if (chosenRights == 0)
			throw new TaskAbortedException();
		return chosenRights;
	}
}

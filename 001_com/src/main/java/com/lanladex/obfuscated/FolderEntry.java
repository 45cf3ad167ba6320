package com.lanladex.obfuscated;

// Holder of a sync or backup folder entry (the BackupFolderElement BackupFolderAction creates): the folder it is for, where it runs and its current period, as ShareableItem, GridPanel and TreeNode ask for them.

import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Calendar;

public class FolderEntry extends ElementHolder {

	/** Interval code of a backup entry; a synchronization entry has 2. */
	private static final byte BACKUP = 1;

	private static final byte SYNCHRONIZATION = 2;

	/** Set when this machine has just created the entry, see ShareableItem.createUpload. */
	private boolean createdLocally;

	public FolderEntry(KeyKey key) {
		super(key);
	}

	@Override
	public BackupFolderElement getElement() {
		return (BackupFolderElement) super.getElement();
	}

	/**
	 * The folder the entry is for.
	 */
	public ShareableItem getItem() throws ItemEmptyException {
		return (ShareableItem) ElementFacade.getInstance().getNode(getElement().getElementKey());
	}

	@Override
	public AbstractItem getHandler() {
		return (AbstractItem) ElementFacade.getInstance().getNode(getElement().getElementKey());
	}

	/**
	 * The current (or last) period of the entry with its transfer records.
	 */
	public Message30 getResult() {
		return getElement().getActivePeriod();
	}

	public boolean isBackupFolder() {
		return getElement().getIntervalCode() == BACKUP;
	}

	/**
	 * A synchronization entry is the root of the synchronization of its folder; its subfolders
	 * cannot be synchronized on their own.
	 */
	public boolean isSyncRoot() {
		return getElement().getIntervalCode() == SYNCHRONIZATION;
	}

	/**
	 * Whether the entry runs on this machine.
	 */
	public boolean isOnThisComputer() throws ItemEmptyException {
		return DataApplication.getCurrentFrontend().getMachineId().equals(getElement().getMachineId());
	}

	/**
	 * A period that has started and not ended yet is in progress.
	 */
	public boolean isInProgress() {
		Message30 period = getElement().getActivePeriod();
		return period != null && !period.hasEnded();
	}

	/**
	 * Whether files of the folder are still being uploaded.
	 */
	public boolean isUploading() throws ItemEmptyException {
		EntryState state = getItem().getTransferState();
		return state != null && state.getEntries().length > 0;
	}

	/**
	 * The time of the last finished run, or null before the first one.
	 */
	public Calendar getLastSyncDate() {
		return getElement().getBackupScheduler().getLastRun();
	}

	public void setCreatedLocally(boolean createdLocally) {
		this.createdLocally = createdLocally;
	}
}

package com.lanladex.obfuscated;

// Holder of a sync or backup folder entry (the BackupFolderElement BackupFolderAction creates): the folder it is for, where it runs and its current period, as ShareableItem, GridPanel and TreeNode ask for them.
// It is also the sync item SyncController2 lists and the job its sync thread (BackupContext) runs for.

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.Calendar;

public class FolderEntry extends ElementHolder implements SyncItem, TaskConfig {

	/** Interval code of a backup entry; a synchronization entry has 2. */
	private static final byte BACKUP = 1;

	private static final byte SYNCHRONIZATION = 2;

	/** Set when this machine has just created the entry, see ShareableItem.createUpload. */
	private boolean createdLocally;

	/** The sync thread of this entry, made when it first starts. */
	private BackupContext context;

	/** Shared by all entries (SyncController2), so their sync threads start one at a time. */
	private RateLimiter2 rateLimit;

	private volatile boolean paused = false;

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
		return (ShareableItem) ElementFacade.getInstance().getNode(getElement().getFolderKey());
	}

	@Override
	public AbstractItem getHandler() {
		return (AbstractItem) ElementFacade.getInstance().getNode(getElement().getFolderKey());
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

	// ---- the entry as a sync item

	private synchronized BackupContext getContext() {
		if (context == null) {
			context = new BackupContext(this, new SyncSettings());
		}
		return context;
	}

	/**
	 * Takes the limiter SyncController2 shares on each refresh; an entry of this machine whose
	 * sync thread is not running starts it when the limiter allows.
	 */
	public void setRateLimit(RateLimiter2 rateLimit) {
		this.rateLimit = rateLimit;
		if (isEnabled() && !paused && !getContext().isStarted() && rateLimit.tryAcquire()) {
			getContext().start();
		}
	}

	public BackupSchedule getSource() {
		return getElement().getBackupScheduler();
	}

	public BackupSchedule getSchedule() {
		return getSource();
	}

	public EBackupInterval getBackupInterval() {
		return getSource().getInterval();
	}

	public Calendar getNextRun() {
		return getSource().getNextRun();
	}

	public Calendar getNextBackupTime() {
		return getNextRun();
	}

	public Calendar getLastRun() {
		return getLastSyncDate();
	}

	public SetBackupIntervalTransaction createBackup(FilePatternFilter filter, Calendar start, EBackupInterval interval) {
		SetBackupIntervalTransaction transaction = new SetBackupIntervalTransaction(getElement(), filter, start, interval);
		transaction.submit();
		return transaction;
	}

	public Message30 getPlan() {
		return getResult();
	}

	public Message30 getStatisticsEstimate() {
		return getResult();
	}

	/** The record the last finished run stored, null while none has ended. */
	public TransferRecord getStatistics() {
		Message30 period = getResult();
		return period != null && period.hasEnded() ? period.getLatest() : null;
	}

	/** Records the status of a run in the entry's period, stamped with the time it ended. */
	public void saveStatus(TransferRecord status, long time) throws ItemEmptyException, TransactionExecutionException {
		Calendar finished = Calendar.getInstance();
		finished.setTimeInMillis(time);
		// execute() runs a transaction on the transaction thread only; this one is submitted there
		new TimestampElementOperation(getUser(), getKey(), finished, status).submit().awaitExecution();
	}

	/** The folder's name with the machine the entry runs on, as VersionFormatter names a backup. */
	public String getName() {
		return VersionFormatter.formatWithMachine(getElement().getMachineId(), getHandler().getNameOrDefault());
	}

	public String getDisplayName() throws ItemEmptyException {
		return getItem().getDisplayName();
	}

	public String getComputerName() {
		return String.valueOf(getElement().getMachineId());
	}

	public String getTargetPath() {
		return getElement().getFilePath();
	}

	public boolean isConfigured() {
		return getTargetPath() != null;
	}

	public boolean isLocalFolderMissing() {
		final String path = getTargetPath();
		return isEnabled() && (path == null || !new File(path).isDirectory());
	}

	public File getFolder() {
		return new File(getTargetPath());
	}

	public ShareableItem getTargetFolder() throws ItemEmptyException {
		return getItem();
	}

	public ShareableItem getStatus() {
		return (ShareableItem) getHandler();
	}

	public NamePath getLocation() throws ItemEmptyException {
		return getItem().getLocation();
	}

	/** An entry runs only on the machine recorded in its element; an emptied one runs nowhere. */
	public boolean isEnabled() {
		try {
			return isOnThisComputer();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	public boolean isDirectBackup() {
		return isBackupFolder();
	}

	/** An entry is never run from outside; only backup folders of a NAS are. */
	public boolean isIdle() {
		return false;
	}

	public boolean isTrashed() throws ItemEmptyException {
		return getItem().isTrashed();
	}

	public String getDestination() {
		final Calendar lastRun = getLastRun();
		return lastRun == null ? LocalizedMessages.getString("BackupPropertiesFacade.Never") : ByteFormat.formatDateOrTimeDefault(lastRun.getTimeInMillis());
	}

	/** Moves the entry to this machine with the given local folder. */
	public ImportFolderTransaction importFrom(final File file) throws FeedbackException {
		final ImportFolderTransaction transaction = new ImportFolderTransaction(getFullKey(), file);
		transaction.submit();
		return transaction;
	}

	/** True while the sync thread is working. */
	public boolean isRecurring() {
		final BackupContext c = context;
		return c != null && c.isWorking();
	}

	/** True while a run is in progress or any transfer has not ended. */
	public boolean isScheduled() {
		return isRecurring() || isCompleted();
	}

	/** True while any transfer of the folder has not ended yet. */
	public boolean isCompleted() {
		final EntryState state = getStatus().getTransferState();
		if (state != null) {
			for (Download s : state.getEntries()) {
				if (!s.getStatus().hasEnded()) {
					return true;
				}
			}
		}
		return false;
	}

	/** A running entry that has not counted its files yet. */
	public boolean isPreparing() {
		final Message30 plan = getPlan();
		return isRecurring() && (plan == null || plan.getTotalBytes() == 0);
	}

	/** It can be run now: not removed, on this machine and not running already. */
	public boolean canDownload() throws ItemEmptyException {
		return !isTrashed() && isEnabled() && !isScheduled();
	}

	public boolean isFailed() {
		return getProblem() != null;
	}

	public Throwable getProblem() {
		final BackupContext c = context;
		return c == null ? null : c.getProblem();
	}

	public boolean isPaused() {
		return paused;
	}

	/** Stops the sync thread; synchronize does nothing until resume. */
	public void pause() {
		paused = true;
		getContext().stop();
		fireEvent(EEventType.GENERAL, null);
	}

	public void resume() {
		paused = false;
		if (isEnabled()) {
			getContext().start();
		}
		fireEvent(EEventType.GENERAL, null);
	}

	/**
	 * Starts the sync thread when needed and has it run now; the listener follows the run. Does
	 * nothing while paused.
	 */
	public void synchronize(final TaskProgressListener listener) throws FeedbackException {
		if (!paused) {
			getContext().start();
			getContext().writeStatus(listener);
			fireEvent(EEventType.GENERAL, null);
		}
	}

	public String getLoggerName() {
		return "com.lanladex.service.user.backup.log." + getKey();
	}

	/** Path of this entry's sync log file. */
	public String getLabel() {
		return SettingsHolder.getInstance().getStorage().getLogDir() + File.separator + "sync_" + getKey().toFileName() + ".log.txt";
	}

	/** Whether this entry's sync log (getLabel) has been written on this machine. */
	public boolean hasLogFile() throws ItemEmptyException {
		return isOnThisComputer() && new File(getLabel()).exists();
	}

	/** The path of the sync log; making the log folder may fail. */
	public String getLogFileName() throws PathIOException {
		return getLabel();
	}

	public String getLogDirectory() {
		return getLabel();
	}

	public File getDatabaseDirectory() {
		return SettingsHolder.getInstance().getStorage().getDatabaseDir();
	}

	public String getDatabaseName() {
		return "sync_" + getKey().toFileName();
	}
}

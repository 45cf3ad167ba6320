/*
 * Client-side item for one machine backup folder element. It answers access checks from the
 * element's rights, decides when a backup run is due, schedules or starts that run, and keeps the
 * BackupTask2 in syncTask. scheduleBackup, synchronize, pause and resetSync hold the object's
 * monitor. syncTask and paused are volatile, so readers without the lock, such as getProblem and
 * isPaused, see current values. Pause and resume also stop and restart every Download from
 * getTransferState, and state changes are announced with GENERAL events.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.container.EContextStatus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class VersionFormatter extends ShareableItem implements SyncItem {
    /**
     * Timer for the next schedule check. scheduleBackup replaces it only when the new wait is
     * sooner.
     */
    DeadlineTask scheduledTask;
    /**
     * The current or last run. It stays after the run ends so its problem can be reported, until
     * resetSync clears a successful run.
     */
    private volatile BackupTask2 syncTask;
    /**
     * Set by pause and cleared by resume. While it is set, synchronize starts nothing and attaches
     * no listener.
     */
    private volatile boolean paused = false;
    /**
     * Set once attachBackupLogger has succeeded, so the log file is attached once per instance.
     */
    private boolean loggerReady = false;

    public VersionFormatter(KeyKey key) {
        super(key);
    }

    @Override
    public MachineBackupFolder getElement() {
        return (MachineBackupFolder) super.getElement();
    }

    @Override
    public boolean can(final EWriteAccessType type) throws ItemEmptyException {
        // Only EDIT_ELEMENT and DELETE_ANY_COMMENTS go to the element's own access rights; every
        // other type goes to the superclass. An ElementException becomes an ItemEmptyException.
        if (type == EWriteAccessType.EDIT_ELEMENT || type == EWriteAccessType.DELETE_ANY_COMMENTS) {
            try {
                return getElement().getAccessRights().can(type);
            } catch (ElementException exX) {
                throw new ItemEmptyException(exX);
            }
        } else {
            return super.can(type);
        }
    }

    @Override
    public boolean isDeletable() throws ItemEmptyException  {
        try {
            // Deleting requires WRITE rights on the element.
            return getElement().getAccessRights().can(EWriteAccessType.WRITE);
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public boolean isActive() {
        return !getElement().isPassive();
    }

    @Override
    public EContextStatus getContextStatus() {
        return EContextStatus.BACKUP_BASE_FOLDER;
    }
	
    public Throwable getProblem() {
    	// syncTask is read once into a local, so a concurrent change cannot fall between the null
    	// check and the call.
    	final BackupTask2 task = syncTask;
    	return task == null ? null : task.getProblem();
    }

    /** A run that ended with a problem counts as failed. */
    public boolean isFailed() {
    	return getProblem() != null;
    }

	@Override
	public SyncItem getSyncEntry() {
		return this;
	}

    @Override
    public void applyEvent(final Element2 source2, final EEventType eventType, final Object arguments) {
    	super.applyEvent(source2, eventType, arguments);
    	// Unless strictMode, a GENERAL event re-checks the schedule with a delay and a DELETED
    	// event removes the key from the frontend settings. Any event then lets the captured task
    	// check whether to abort.
    	if (!AppFlags.strictMode) {
       		final BackupTask2 task = syncTask;
    		if (eventType == EEventType.GENERAL) {
    			scheduleBackup(true);
    		} else if (eventType == EEventType.DELETED) {
    			ClientSession2.getCurrentFrontend().getSettings().unregisterElement(getKey());
    		}

    		if (task != null) {
    			task.checkAbort();
    		}
    	}
    }

    private void checkBackupFolderList() {
    	try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // When id() is null the type is 11, so the parent is the account settings. Only type
            // 20 looks the parent up by id().
            final byte type = id() == null ? 11 : id().getElementType();
			final AbstractElementItem parent = type == 20 ? ElementFacade.getInstance().getElementItem(id()) : ElementFacade.getAccountSettings();
			// A KeyAddTransaction runs only when the parent lacks this key and the element's group
			// key equals the parent's key. Failures are logged, not thrown.
			if (!ArrayUtils.contains(parent.getChildKeys(), getKey()) && getElement().getGroupKey().equals(parent.getKey())) {
				new KeyAddTransaction(parent.getKey(), getElement()).execute();
			}
		} catch (ItemEmptyException internal) {
			log.error("Checking backup folder list failed for " + getNameOrDefault(), internal);
		}
    }

    /**
     * Checks if the backup folder should be scheduled, does so if necessary.
     * @param delayed if false, starts the backup right away when it is due
     */
    public synchronized void scheduleBackup(final boolean delayed) {
    	try {
	    	// getElement throws ItemEmptyException undeclared; this lets it be caught
	    	if (false) {
	    		throw (ItemEmptyException) null;
	    	}
	    	if (!isTrashed() && isActive()) {
	    		if (log.isDebugEnabled()) {
	    			log.debug("Checking backup schedule for " + getNameOrDefault() + ", delayed is " + delayed);
	    		}
	    		checkBackupFolderList();
	    		if (isEnabled() && !getElement().isPassive()) {
		    		final BackupSchedule schedule = getElement().getSchedule();
			    	// With delayed true, no run starts here even when one is due; only a timer is
			    	// set.
			    	if (!delayed && schedule.isDue()) {
			    		synchronize(null);
			    	} else {
			    		// The wait is at least one minute. A stored timer 10 min away is replaced
			    		// by a 3 min one. A stored timer with 30 s left is kept even when the next
			    		// run is sooner.
			    		final long timeUntil = Math.max(schedule.getMillisUntilNext(), 60000L);
			    		if (scheduledTask == null || (scheduledTask.getRemainingMillis() > 60000L && timeUntil < scheduledTask.getRemainingMillis())) {
			    			final OwnerUpdateTask task = new OwnerUpdateTask(this);
			    			scheduledTask = TaskScheduler.instance.scheduleTask(timeUntil, task);
			    		}
			    	}
	    		}
	    	}
    	} catch (ItemEmptyException ix) {
    		// Access problems pass without logging. Other item errors, and FeedbackException from
    		// synchronize, are logged.
    		if (!ix.isAccessProblem()) {
    			log.error("Backup scheduling failed for " + getNameOrDefault(), ix);
    		}
		} catch (FeedbackException ix) {
			log.error("Backup scheduling failed for " + getNameOrDefault(), ix);
		}
	}

	public synchronized boolean isRecurring() {
		// True while a run exists and has not completed.
		final BackupTask2 task = syncTask;
		return task != null && !task.isCompleted();
	}

	public synchronized void synchronize(final TaskProgressListener listener) throws FeedbackException {
		// Passive folders throw. A paused folder returns without starting anything.
		if (getElement().isPassive()) {
			throw new FeedbackException("Synchronization of passive backup folders must come from outside.");
		}

		if (!paused) {
			initLogger();
			// A running task gets the extra listener instead of a second run. A new run is started
			// and announced with a GENERAL event. The logger is attached before either path.
			if (isRecurring()) {
				syncTask.addTask(listener);
			} else {
				syncTask = new BackupTask2(this);
				syncTask.start(listener);
		    	fireEvent(EEventType.GENERAL, null);
			}
		}
	}

	/**
	 * Aborts the current run and marks every transfer as paused by the user. synchronize does
	 * nothing until resume.
	 */
	public synchronized void pause() {
		paused = true;

		final BackupTask2 task = syncTask;
		if (task != null) {
			task.abort();
		}

		final EntryState state = getTransferState();
		if (state != null) {
			for (Download d : state.getEntries()) {
				d.pause(EReasonNotRunning.PAUSED_BY_USER);
			}
		}

    	fireEvent(EEventType.GENERAL, null);
	}

	public void resume() {
		// Not synchronized itself. scheduleBackup(false) starts a run at once when the schedule is
		// due.
		paused = false;
		scheduleBackup(false);
		
		final EntryState state = getTransferState();
		if (state != null) {
			// All transfers are asked to start with one shared timestamp.
			final long nowMillis = Clock.now();
			for (Download d : state.getEntries()) { 
				d.requestStart(nowMillis);
			}
		}

    	fireEvent(EEventType.GENERAL, null);
	}

	public boolean isPaused() {
		return paused;
	}

	/** It can be run now: not removed, on this machine and not running already. */
	public boolean canDownload() throws ItemEmptyException {
		return !isTrashed() && isEnabled() && !isScheduled();
	}

	/** A running backup that has not counted its files yet. */
	public boolean isPreparing() {
		final Message30 plan = getPlan();
		return isRecurring() && (plan == null || plan.getTotalBytes() == 0);
	}

	public String getComputerName() {
		return String.valueOf(getElement().getMachineId());
	}

	public ElementKey getElementKey() {
		return getKey();
	}

	@Override
	public String getAccessDescription(EWriteAccessType accessType) {
		return LocalizedMessages.getString("MBackupFolder.CannotInsert");
	}

	public String getName() {
		// Folder name first, then machine id. Example: folder "Docs" on machine M gives "Docs -
		// M", using MachineId's toString.
		return formatWithMachine(getElement().getMachineId(), getElement().getFolderName());
	}

	/**
	 * The application's build name followed by its version, as AppInfo names itself.
	 */
	public static String format(int version, String build) {
		// Example: build "beta" and version 3 give "beta 3".
		return build + " " + version;
	}

	public static String formatWithMachine(MachineId machineId, String name) {
		return name + " - " + machineId;
	}

	public String getTargetPath() {
		return getElement().getTargetPath();
	}

	public boolean isConfigured() {
		return getTargetPath() != null;
	}

	public boolean isLocalFolderMissing() {
		final String path = getTargetPath();
		// Only a folder enabled on this machine counts as missing; a null target path counts as
		// missing.
		return isEnabled() && (path == null || !new File(path).isDirectory());
	}

	public File getFolder() {
		return new File(getTargetPath());
	}

	public boolean isEnabled() {
		// Compares the element's machine id with the current frontend's machine id using equals.
		return getElement().getMachineId().equals(ClientSession2.getCurrentFrontend().getMachineId());
	}

	public BackupScheduleTask createBackup(final FilePatternFilter filter, final Calendar targetDate, final EBackupInterval backupInterval) {
		// Executes the task before returning it, so the caller receives one that has already run.
		final BackupScheduleTask task = new BackupScheduleTask(getElement(), filter, targetDate, backupInterval);
		task.execute();
		return task;
	}

	public TransferTransaction startBackupTask(final TransferRecord record, final boolean refresh) {
		final TransferTransaction transaction = new TransferTransaction(getElement(), record, refresh);
		transaction.execute();
		return transaction;
	}

	public Calendar getLastRun() throws ItemEmptyException {
		return getElement().getSchedule().getLastRun();
	}

	public String getDestination() {
		try {
			final Calendar lastRun = getLastRun();
			// Text for the last run: the localized never string when there is none, the formatted
			// date or time otherwise, and "..." when the item is empty.
			return lastRun == null ? LocalizedMessages.getString("BackupPropertiesFacade.Never") : ByteFormat.formatDateOrTimeDefault(lastRun.getTimeInMillis());
		} catch (ItemEmptyException ix) {
			return "...";
		}
	}

	public List getHistory(final int offset, final int length, final boolean showFailures) {
		return getElement().getHistoryLog().getRange(offset, length, showFailures);
	}

	public BackupSchedule getSource() {
		return getElement().getSchedule();
	}

	public EBackupInterval getBackupInterval() throws ItemEmptyException {
		return getElement().getSchedule().getInterval();
	}

	public Calendar getNextRun() throws ItemEmptyException {
		return getElement().getSchedule().getNextRun();
	}

	public void resetSync() {
		synchronized (this) {
			final BackupTask2 task = syncTask;
    		// Clears syncTask only after a finished run with no problem, so a failed run's problem
    		// stays visible; then the schedule is re-checked with a delay. The event fires after
    		// the lock is released.
    		if (task != null && task.isCompleted() && task.getProblem() == null) {
    			syncTask = null;
    		}

    		scheduleBackup(true);
		}
    	fireEvent(EEventType.GENERAL, null);
	}

	public boolean isIdle() {
		return getElement().isPassive();
	}

	public ImportFolderTransaction importFrom(final File file) throws FeedbackException {
		final ImportFolderTransaction dialog = new ImportFolderTransaction(getFullKey(), file);
		dialog.execute();
		return dialog;
	}

	public Message30 getPlan() {
		return getElement().getBackupPlan();
	}

	/** Path of this folder's backup log file. */
	public String getLabel() {
		return SettingsHolder.getInstance().getStorage().getLogDir() + File.separator + "backup_" + getDisplayName() + "_" + getKey().toFileName() + ".log.txt";
	}

	/** The log an earlier run left on this machine, null before the first run here. */
	public File getStateFile() {
		final File file = new File(getLabel());
		return file.exists() ? file : null;
	}

	public String getLoggerName() {
		return "com.lanladex.service.user.backup.log." + getKey();
	}
	
	private synchronized void initLogger() throws FeedbackException {
		// On failure loggerReady stays false, so the next synchronize tries again; the IOException
		// is wrapped in a FeedbackException.
		if (!loggerReady) {
			try {
				SyncController2.attachBackupLogger(getLoggerName(), getLabel());
				loggerReady = true;
			} catch (IOException ix) {
				throw new FeedbackException(ix);
			}
		}
	}

	public ShareableItem getStatus() {
		return this;
	}

	@Override
	public boolean hasBackupEntry() {
		return true;
	}

	@Override
	public SyncItem getBackupEntry() {
		return this;
	}

	public boolean isScheduled() {
		// True while a run is in progress or any transfer has not ended.
		return isRecurring() || isCompleted();
	}

	/** True while any transfer of this folder has not ended yet. */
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
}

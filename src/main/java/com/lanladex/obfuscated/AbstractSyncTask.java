package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the folder sync and backup tasks. It holds the task's configuration, its local folder
 * and online folder, the store of synchronized entries, the paths waiting to be processed again,
 * and the progress and failures of the current run, which it hands out as {@link TransferRecord}
 * snapshots.
 */
public abstract class AbstractSyncTask {

	private final TaskConfig taskConfig;

	private final KeyValueStore entries;

	private final SyncSettings settings;

	private final ShareableItem targetFolder;

	private final File baseFolder;

	private final Logger logger;

	/** Relative paths that failed or changed and are processed again on the next pass. */
	private final LinkedHashSet<String> pendingPaths = new LinkedHashSet<String>();

	private final List<TaskProgressListener> listeners = new CopyOnWriteArrayList<TaskProgressListener>();

	private final Progress mainProgress = new Progress(true);

	private final Progress subProgress = new Progress(false);

	private BackupFilter filterSet;

	private String computerName;

	private volatile boolean aborted;

	private volatile boolean running;

	private volatile boolean connectionHeld;

	private volatile long lastSyncTime;

	private volatile long lastActivity;

	private volatile boolean statusStored;

	private TaskState state = TaskState.START;

	private int totalFiles;

	private long totalSize;

	private int doneFiles;

	private long doneSize;

	private int failures;

	private String failure;

	private final ArrayList<String> history = new ArrayList<String>();

	/**
	 * @param taskConfig the job the task runs for
	 * @param entries the store of synchronized entries, or null when the task keeps none
	 * @param settings the sync settings
	 * @throws ItemEmptyException if the online folder cannot be loaded
	 */
	protected AbstractSyncTask(TaskConfig taskConfig, KeyValueStore entries, SyncSettings settings) throws ItemEmptyException {
		this.taskConfig = taskConfig;
		this.entries = entries;
		this.settings = settings;
		this.logger = LoggerFactory.getLogger(taskConfig.getLoggerName());
		this.targetFolder = taskConfig.getTargetFolder();
		File folder = new File(taskConfig.getTargetPath());
		try {
			folder = folder.getCanonicalFile();
		} catch (IOException e) {
			folder = folder.getAbsoluteFile();
		}
		this.baseFolder = folder;
	}

	/** Runs one complete pass of the task. */
	public abstract void runTask() throws TaskAbortedException, InterruptedException;

	/** Processes one relative path that changed or is pending. */
	public abstract void processPath(String path) throws TaskAbortedException, InterruptedException;

	// ---- lifecycle

	/** Prepares a pass: starts watching the local folder where the task can. */
	public void prepareSync() {
		startMonitor();
	}

	/** Runs a complete pass and records its end time and result. */
	public void sync() throws TaskAbortedException, InterruptedException {
		begin();
		boolean ok = false;
		try {
			runTask();
			ok = true;
		} finally {
			end(ok);
		}
	}

	/** Processes the changes that come in during at most maxDuration milliseconds. */
	public void awaitChanges(long maxDuration) throws TaskAbortedException, InterruptedException {
		processEvents(Math.max(0, maxDuration));
		lastSyncTime = Clock.now();
	}

	/** Processes changes for maxDuration milliseconds; a task without monitor just waits. */
	public void processEvents(long maxDuration) throws TaskAbortedException, InterruptedException {
		Thread.sleep(maxDuration);
	}

	private void begin() {
		synchronized (this) {
			running = true;
			statusStored = false;
			state = TaskState.IN_PROGRESS;
			failure = null;
		}
		fireProgressChanged();
	}

	private void end(boolean ok) {
		synchronized (this) {
			running = false;
			if (aborted) {
				state = TaskState.CANCELED;
			} else if (!ok || failure != null) {
				state = TaskState.FAILED;
			} else {
				state = TaskState.OK;
			}
			lastSyncTime = Clock.now();
		}
		mainProgress.done();
		fireProgressChanged();
	}

	public void abort() {
		aborted = true;
	}

	/** Stops watching the local folder. */
	public void shutdown() {
		stopMonitor();
	}

	public void startMonitor() {
		// A task without file system monitor has nothing to start.
	}

	public void stopMonitor() {
		// A task without file system monitor has nothing to stop.
	}

	public boolean isMonitoring() {
		return false;
	}

	public boolean isWatching() {
		return isMonitoring();
	}

	public boolean hasPendingChanges() {
		synchronized (pendingPaths) {
			return !pendingPaths.isEmpty();
		}
	}

	/** True while a pass runs, the connection is held or changes wait to be processed. */
	public boolean isBusy() {
		return running || connectionHeld || hasPendingChanges();
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setStatusStored(boolean stored) {
		this.statusStored = stored;
	}

	public void addListener(TaskProgressListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	// ---- configuration

	public TaskConfig getTaskConfig() {
		return taskConfig;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getBaseFolder() {
		return baseFolder;
	}

	public ShareableItem getTargetFolder() {
		return targetFolder;
	}

	/** The store of synchronized entries: relative path to entry. */
	public KeyValueStore getProgressListener() {
		return entries;
	}

	/** The filter of the local files to synchronize. */
	protected synchronized BackupFilter getFilterSet() throws ItemEmptyException {
		if (filterSet == null) {
			BackupFilter filter;
			try {
				// Both filter flags follow the dialog settings' ignore-filters switch, which lets
				// hidden and system files in (UserPreferences.accepts). When no user is logged in,
				// both are off.
				final boolean archivesFolderAllowed = ClientSession2.getLoggedInUser().getDialogSettings().isIgnoreFilters();
				filter = new BackupFilter(archivesFolderAllowed, archivesFolderAllowed);
			} catch (NotLoggedInModelException e) {
				filter = new BackupFilter(false, false);
			}
			filter.skipDataFolder(baseFolder, logger);
			filter.setExcludeFilter(taskConfig.getSchedule().getTarget());
			filterSet = filter;
		}
		return filterSet;
	}

	protected String getComputerName() {
		if (computerName == null) {
			try {
				computerName = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				computerName = "localhost";
			}
		}
		return computerName;
	}

	// ---- paths

	/** Brings a relative path to the composed unicode form, so one name is one key. */
	protected String normalize(String path) {
		return Normalizer.normalize(path, Normalizer.Form.NFC);
	}

	public File resolveFile(String relativePath) {
		return new File(baseFolder, relativePath);
	}

	/** True when the local file has the online content's length and time, as FileContent.saveAs checks it. */
	protected boolean isFileUpToDate(File file, FileContent content) {
		return file.isFile() && FileUtil.isUpToDate(file, content.length(), content.getBlockSize());
	}

	/** Ends the task when the local folder is missing. */
	protected void checkBaseFolder() throws ExportAbortedException {
		if (!baseFolder.isDirectory()) {
			logger.error("local folder " + baseFolder.getPath() + " is missing");
			setFailure(baseFolder.getPath());
			throw new ExportAbortedException();
		}
	}

	/** Ends the task when the online folder can no longer be read. */
	protected void checkGroupRights() throws ExportAbortedException, ItemEmptyException {
		if (targetFolder.isTrashed() || !targetFolder.canRead()) {
			logger.error("online folder " + targetFolder.getNameOrDefault() + " cannot be read");
			setFailure(targetFolder.getNameOrDefault());
			throw new ExportAbortedException();
		}
	}

	protected void addPendingPath(String path) {
		synchronized (pendingPaths) {
			pendingPaths.add(path);
		}
	}

	protected Collection<String> getPendingPaths() {
		synchronized (pendingPaths) {
			return new ArrayList<String>(pendingPaths);
		}
	}

	/** Removes and returns all pending paths. */
	protected List<String> takePendingPaths() {
		synchronized (pendingPaths) {
			List<String> taken = new ArrayList<String>(pendingPaths);
			pendingPaths.clear();
			return taken;
		}
	}

	// ---- connection

	protected void acquireConnection() throws InterruptedException {
		connectionHeld = true;
		keepConnectionAlive();
	}

	protected void releaseConnection() {
		connectionHeld = false;
	}

	/** Makes sure the connection is alive; an aborted task ends here as if interrupted. */
	public void keepConnectionAlive() throws InterruptedException {
		if (aborted) {
			throw new InterruptedException();
		}
		AppContext.getSession().getSyncService().checkAlive(7);
	}

	private void checkAborted() throws TaskAbortedException {
		if (aborted) {
			throw new TaskAbortedException();
		}
		for (TaskProgressListener listener : listeners) {
			listener.check();
		}
	}

	/** Records that the task changed something, locally or online. */
	protected void markActivity() {
		lastActivity = Clock.now();
	}

	// ---- progress

	/** Clears the progress of the pass; a full pass also clears the totals. */
	protected void resetProgress(boolean incremental) {
		if (!incremental) {
			synchronized (this) {
				totalFiles = 0;
				totalSize = 0;
			}
		}
		prepareProgress(incremental);
	}

	/** Clears the done counters and failures, keeping the totals. */
	protected void prepareProgress(boolean incremental) {
		synchronized (this) {
			doneFiles = 0;
			doneSize = 0;
			failures = 0;
			history.clear();
		}
		mainProgress.setStatus(LocalizedMessages.getString(incremental ? "SyncTask.StartCheckForChanges" : "SyncTask.StartFullSyncToLocal"));
		fireProgressChanged();
	}

	/** Sets the totals of the pass. */
	protected void updateProgressTotals(long files, long size) {
		synchronized (this) {
			totalFiles = (int) files;
			totalSize = size;
		}
		fireProgressChanged();
	}

	/** Adds to the totals of the pass while entries are counted. */
	public void updateProgressTotals(int files, int size) throws TaskAbortedException {
		checkAborted();
		synchronized (this) {
			totalFiles += files;
			totalSize += size;
		}
	}

	/** Takes removed entries out of the totals. */
	protected void reduceProgress(int files, long size) {
		synchronized (this) {
			totalFiles = Math.max(0, totalFiles - files);
			totalSize = Math.max(0, totalSize - size);
		}
		fireProgressChanged();
	}

	/**
	 * Counts one processed file; the old size it had is replaced by its new size in the total.
	 */
	protected void updateProgress(long oldSize, long newSize, boolean newFile) {
		synchronized (this) {
			doneFiles++;
			doneSize += newSize;
			totalSize += newSize - oldSize;
			if (newFile) {
				totalFiles++;
			}
		}
		fireProgressChanged();
	}

	/** Counts one removed file of the given size as processed. */
	protected void advanceSubProgress(long size) {
		synchronized (this) {
			doneFiles++;
			doneSize += size;
		}
		fireProgressChanged();
	}

	/** Counts a skipped file as processed and shows why it was skipped. */
	protected void setProgressLabel(long size, String label) {
		logger.info(label);
		addHistory(label);
		mainProgress.setStatus(label);
		advanceSubProgress(size);
	}

	public Progress getMainProgress() {
		return mainProgress;
	}

	public Progress getSubProgress() {
		return subProgress;
	}

	public synchronized TransferRecord getProgressSnapshot() {
		TransferRecord record = new TransferRecord(state, running, doneFiles, doneSize);
		record.addAllHistory(history);
		record.setFailures(failures);
		record.setFileTotal(totalFiles);
		return record;
	}

	public TransferRecord getStatus() {
		return getProgressSnapshot();
	}

	private void fireProgressChanged() {
		long done;
		long total;
		synchronized (this) {
			done = doneSize;
			total = totalSize;
		}
		for (TaskProgressListener listener : listeners) {
			listener.setMax(total);
			listener.setProgress(done);
		}
		taskConfig.fireEvent(EEventType.BACKUP_PROGRESS_CHANGED, null);
	}

	// ---- failures

	private synchronized void addHistory(String message) {
		while (history.size() >= 50) {
			history.remove(0);
		}
		history.add(message);
	}

	protected void logWarning(String message) {
		logger.warn(message);
		addHistory(message);
	}

	/** Marks the pass as failed. */
	protected void setFailure(String message) {
		synchronized (this) {
			failure = message;
			failures++;
		}
		addHistory(message);
	}

	/** Records an error that does not belong to a path. */
	protected void handleException(Exception error) {
		logger.error("", error);
		setFailure(String.valueOf(error.getMessage()));
		mainProgress.addError(error);
	}

	protected void reportFailure(Exception error) {
		logWarning(String.valueOf(error.getMessage()));
		synchronized (this) {
			failures++;
		}
	}

	/** Records an error on a path; the subclasses decide whether the path is tried again. */
	protected void reportException(String path, Exception error) {
		logWarning(new StringBuilder(String.valueOf(error.getMessage())).append(" (").append(path).append(")").toString());
		if (logger.isDebugEnabled()) {
			logger.debug(path, error);
		}
		synchronized (this) {
			failures++;
		}
		mainProgress.addError(error);
	}

	/** Records an error met while visiting the stored entries. */
	public void reportVisitError(String path, Exception error) {
		reportException(path, error);
	}

	/**
	 * Progress of one part of the task, passed on to the task's listeners: the main part carries
	 * the status texts and errors, the sub part the work done.
	 */
	public class Progress implements TaskProgressListener {

		private final boolean main;

		Progress(boolean main) {
			this.main = main;
		}

		public void setStatus(String text) {
			setStatusText(text);
		}

		public void addError(Throwable error) {
			onError(error);
		}

		public void advance(long amount) {
			incrementProgress(amount);
		}

		public void setStatusText(String text) {
			for (TaskProgressListener listener : listeners) {
				if (main) {
					listener.setStatusText(text);
				} else {
					listener.setDetailText(text);
				}
			}
		}

		public void setDetailText(String text) {
			for (TaskProgressListener listener : listeners) {
				listener.setDetailText(text);
			}
		}

		public void setMax(long totalWork) {
			for (TaskProgressListener listener : listeners) {
				listener.setMax(totalWork);
			}
		}

		public void setProgress(long work) {
			for (TaskProgressListener listener : listeners) {
				listener.setProgress(work);
			}
		}

		public void check() throws TaskAbortedException {
			checkAborted();
		}

		public void incrementProgress(long amount) {
			for (TaskProgressListener listener : listeners) {
				listener.incrementProgress(amount);
			}
		}

		public void done() {
			for (TaskProgressListener listener : listeners) {
				listener.done();
			}
		}

		public void onError(Throwable error) {
			for (TaskProgressListener listener : listeners) {
				listener.onError(error);
			}
		}
	}
}

/*
 * Runs backups on a low-priority thread until abort sets the stopped flag. Each pass waits for the
 * next slot: 60 seconds after the last sync for the MINUTE interval, otherwise the source's
 * schedule. It then builds the sync tasks, runs them and saves their merged status through the
 * source. A direct backup uses one task. Otherwise a file-backed key-value store is opened and
 * shared by a full-sync task and a file task. Failures are recorded as the problem, logged and
 * followed by a one-minute sleep. Wait and notify on this object coordinate initialize,
 * waitForSchedule and attachListener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import quickbase.exception.BasicFileOperationDatabaseException;

public class BackupSyncThread extends Thread {

	private AbstractSyncTask	primaryTask;

	private SyncTask2	fileTask;

	private Throwable			problem;

	private boolean				running;

	/**
	 * Written by abort and read by the run loop, so volatile makes the stop visible without a
	 * lock.
	 */
	private volatile boolean	stopped		= false;

	private boolean				initialized;

	private boolean				needsRetry;

	private boolean				ready;

	private EBackupInterval		backupInterval;

	private KeyValueStore	database;

	final BackupContext				context;

	public BackupSyncThread(final BackupContext contain, final String name) {
		super("Sync Thread for " + name);
		this.context  = contain;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void run() {
		try {
			initialized = false;
			// Starting at zero makes the first MINUTE wait negative, so the first pass runs at
			// once.
			long lastSync = 0L;
			while (!stopped) {
				waitForSchedule(lastSync);
				initialize();
				try {
					lastSync = System.currentTimeMillis();
					// Each initialize sets needsRetry, and only the MINUTE interval clears it
					// here. Other intervals rebuild their tasks after cleanup, so they always take
					// this path.
					if (needsRetry) {
						runSync();
						if (backupInterval.equals(EBackupInterval.MINUTE)) {
							needsRetry = false;
						}
						continue;
					}

					if (fileTask != null) {
						setRunning(true);
						fileTask.checkForChanges();
						setRunning(false);
					}

					if (primaryTask.isWatching()) {
						// This is what remains of the 60-second slot. For example, lastSync 1000
						// and now 4000 leaves 57000 ms.
						final long restTime = lastSync + 60000 - System.currentTimeMillis();
						primaryTask.awaitChanges(restTime);
						storeStatus();
					} else {
						primaryTask.prepareSync();
						setRunning(true);
						primaryTask.sync();
						setRunning(false);
						storeStatus();
					}
				} catch (final ExportAbortedException e) {
					setRunning(false);
					handleError(e);
					needsRetry = true;
				} catch (final TaskAbortedException e) {
					context.log.debug("", e);
				}
			}
		} catch (final InterruptedException e) {
			context.log.debug("", e);
		} finally {
			setRunning(false);
			cleanup();
		}
	}

	/**
	 * Re-reads the interval on every pass, so a changed setting applies. The loop ends when the
	 * slot is due, or when attachListener sets ready and wakes the wait early. For example,
	 * lastSync 10000 and now 40000 gives a 30000 ms wait.
	 */
	private void waitForSchedule(final long lastSync) throws InterruptedException {
		for (ready = false; !ready;) {
			try {
				long diff;
				backupInterval = context.source.getBackupInterval();
				if (backupInterval.equals(EBackupInterval.MINUTE)) {
					diff = lastSync + 60000 - System.currentTimeMillis();
				} else {
					// Intervals other than MINUTE keep no tasks or open store between runs.
					cleanup();
					if (context.source.getSchedule().isDue()) {
						ready = true;
						break;
					}
					final long timeoutTime = context.source.getNextBackupTime().getTimeInMillis();
					diff = timeoutTime - System.currentTimeMillis();
				}
				if (diff <= 0) {
					ready = true;
					// Continue re-tests ready, which is now true, so the loop exits.
					continue;
				}
				synchronized (this) {
					wait(diff);
				}
			} catch (final ItemEmptyException e) {
				handleError(e);
			}
		}
	}

	/**
	 * Clearing initialized makes the next initialize rebuild both tasks and reopen the store.
	 */
	private void cleanup() {
		initialized = false;
		if (primaryTask != null) {
			primaryTask.shutdown();
			primaryTask.abort();
			primaryTask = null;
		}
		fileTask = null;
		closeConnection();
	}

	private void setRunning(final boolean state) {
		running = state;
		// Every change fires an event so listeners can re-read isWorking and getStatus.
		context.source.fireEvent(EEventType.BACKUP_PROGRESS_CHANGED, null);
	}

	/**
	 * Saves the merged status with the later of the two last-sync times, for example max(5000,
	 * 7000) = 7000. Failures are kept as the problem, not rethrown.
	 */
	private void storeStatus() {
		try {
			final TransferRecord result = getStatus();
			if (result != null) {
				Long time = primaryTask.getLastSyncTime();
				if (fileTask != null) {
					time = Math.max(time, fileTask.getLastSyncTime());
				}
				context.source.saveStatus(result, time);
				primaryTask.setStatusStored(true);
				if (fileTask != null) {
					fileTask.setStatusStored(true);
				}
			}
		} catch (final ItemEmptyException e) {
			problem = e;
			context.log.error(LocalizedMessages.getString("SyncTask.CouldNotStoreStatus"), e);
		} catch (final TransactionExecutionException e) {
			problem = e;
			context.log.error(LocalizedMessages.getString("SyncTask.CouldNotStoreStatus"), e);

		}
	}

	/**
	 * The file task's record takes the primary's source and gets its count added, so 3 and 5 give
	 * 8. Size and file total come from the primary only when both sizes are known. Returns null
	 * before any task exists.
	 */
	public TransferRecord getStatus() {
		TransferRecord result = null;
		if (fileTask != null) {
			result = fileTask.getStatus();
			TransferRecord result2 = primaryTask.getStatus();
			result.setSource(result2.getSource());
			result.addCount(result2.getCount());

			if (result.isSizeKnown() && result2.isSizeKnown()) {
				result.setSize(result2.getSize());
				result.setFileTotal(result2.getFileTotal());
			}
		} else {
			if (primaryTask != null) {
				result = primaryTask.getStatus();
			}
		}
		return result;
	}

	private void runSync() throws TaskAbortedException, InterruptedException {
		problem = null;
		setRunning(true);
		if (backupInterval.equals(EBackupInterval.MINUTE)) {
			// Only the MINUTE interval prepares before syncing; the primary always runs before the
			// file task.
			primaryTask.prepareSync();
		}
		primaryTask.sync();
		if (fileTask != null) {
			fileTask.sync();
		}
		setRunning(false);
		storeStatus();
	}

	/**
	 * Retries until the tasks are built, sleeping a minute after each failure. Null checks keep
	 * any task already made before a failed step. notifyAll releases attachListener.
	 */
	private synchronized void initialize() throws InterruptedException {
		for (; !initialized;) {
			try {
				if (context.source.isDirectBackup()) {
					if (primaryTask == null) {
						primaryTask = new BackupTask(context.source, context.syncSettings);
					}
				} else {
					ensureConnection();
					if (primaryTask == null) {
						primaryTask = new FullSyncTask(context.source, database, context.syncSettings);
					}
					if (fileTask == null) {
						fileTask = new SyncTask2(context.source, database, context.syncSettings);
					}
				}
				needsRetry = true;
				initialized = true;
				notifyAll();
			} catch (final BasicFileOperationDatabaseException e) {
				handleError(e);
			} catch (final ItemEmptyException e) {
				handleError(e);
			} catch (final SecurityException e) {
				handleError(e);
			}
		}
	}

	private synchronized void ensureConnection() {
		if (database == null) {
			database = new FileKeyValueStore(new DatabaseExceptionLogger(), context.source.getDatabaseDirectory(), context.source
			        .getDatabaseName(), new StringKeySerializer(), new SyncEntrySerializer());

		}
	}

	private synchronized void closeConnection() {
		if (database != null) {
			database.closeDB();
			database = null;
		}
	}

	/**
	 * A throttled retry. Expected empty or export-abort errors log at info, others at error. An
	 * interrupt during the sleep propagates to run.
	 */
	private void handleError(final Exception ex) throws InterruptedException {
		problem = ex;
		context.source.fireEvent(EEventType.GENERAL, null);
		if (ex instanceof ItemEmptyException || ex instanceof ExportAbortedException) {
			context.log.info("", ex);
		} else {
			context.log.error("", ex);
		}
		Thread.sleep(60000);
	}

	/**
	 * Aborts running tasks directly, and the interrupt breaks any sleep or wait.
	 */
	void abort() {
		stopped = true;
		if (fileTask != null) {
			fileTask.abort();
		}
		if (primaryTask != null) {
			primaryTask.abort();
		}
		context.worker.interrupt();
	}

	Throwable getProblem() {
		return problem;
	}

	/**
	 * True while a sync step runs, or, for MINUTE after initialization, while the primary task
	 * reports busy.
	 */
	boolean isWorking() {
		boolean state = false;
		if (initialized) {
			if (backupInterval == EBackupInterval.MINUTE) {
				state = primaryTask.isBusy();
			}
		}
		if (!running && !state) {
			return false;
		}
		return true;
	}

	synchronized void attachListener(final TaskProgressListener listener) {
		try {
			// Setting ready ends waitForSchedule early, so initialization happens sooner. The loop
			// re-checks every 60 seconds while the thread is alive.
			while (!initialized && this.isAlive()) {
				ready = true;
				notifyAll();
				wait(60000L);
			}
			if (primaryTask != null) {
				primaryTask.addListener(listener);
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}

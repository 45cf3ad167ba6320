package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.MaxFileSizeExceededException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backs up the contents of a local folder to a remote folder.
 */
public class BackupTask2 extends DefaultConflictResolver implements Runnable {
	/** state of this backup job */
	private SyncState state;

	/** {@link VersionFormatter} used in this backup task */
	private final VersionFormatter backupJob;

	/** total number of bytes to transfer */
	private long totalBytes;

	/** number of bytes either in the local cache or already up to date */
	private long completedBytes;

	/** number of bytes of all files processed so far */
	private long processedBytes;

	/** total number of files to transfer */
	private int totalFiles;

	/** number of files processed so far */
	private int completedFiles;

	/** Synchronization schedule */
	private BackupSchedule source;

	/** used to filter folders and files that don't have to be backup-up */
	private BackupFilter fileFilter;

	/** the queue of this task */
	private CompositeTaskProgressListener taskQueue;

	/** tracks our progress */
	private TaskProgressListener progressListener;

	/** tracks the number of files and total size */
	private TaskProgressListener fileCountProgress;

	private final Logger log;

	/**
	 * The state starts as INIT because run() asserts it on entry; a task object is meant to run
	 * only once.
	 */
	public BackupTask2(VersionFormatter backupJob) {
		this.backupJob = backupJob;
		state = SyncState.INIT;
		log = LoggerFactory.getLogger(backupJob.getLoggerName());
	}

	/**
	 * Starts synchronizing in a separate daemon thread.
	 * 
	 * @param tracker
	 *            listener that will have its progress updated.
	 */
	public void start(final TaskProgressListener tracker) {
		try {
			// the progress setters throw TaskAbortedException undeclared; this lets it be caught
			if (false) {
				throw (TaskAbortedException) null;
			}
			log.info(LocalizedMessages.getString("BackupTask.Starting"));

			// start task queue
			taskQueue = new CompositeTaskProgressListener();

			// The queue must exist before any listener is added, because addTask dereferences
			// taskQueue. A null tracker is skipped.
			addTask(tracker);
			addTask(new LoggingProgressListener(log));

			// split the progress into two parts
			ProgressTracker progressTracker = new ProgressTracker(2, this.taskQueue);

			// Part 0 carries byte progress in whole MiB and part 1 carries file counts.
			// updateTotals and syncDirectory rely on this split.
			this.progressListener = progressTracker.getPart(0);
			this.fileCountProgress = progressTracker.getPart(1);

			// update status text
			this.progressListener.setStatusText(LocalizedMessages.getString("BackupTask.Synchronizing", backupJob.getNameOrDefault()));

			// The thread runs this object's run(). As a daemon thread it does not keep the JVM
			// alive, so exiting the application can cut a backup short.
			final Thread t = new Thread(this, "Backup Thread for " + backupJob.getNameOrDefault());
			t.setDaemon(true);
			t.start();
		} catch (TaskAbortedException exc) {
			this.log.info(LocalizedMessages.getString("BackupTask.Aborted"));
		}
	}

	/**
	 * On success the listener gets onBackupFinished with null, and on an item, transaction or IO
	 * failure it gets the exception. After an interrupt or abort no onBackupFinished is sent.
	 * Every exit path ends in FINISHED and calls resetSync.
	 */
	public void run() {
		try {
			// the progress setters throw TaskAbortedException undeclared; this lets it be caught
			if (false) {
				throw (TaskAbortedException) null;
			}
			log.trace("Thread started");
			assert (this.state == SyncState.INIT);
			assert (this.backupJob.isEnabled());

			// get source for this job
			this.source = backupJob.getSource();

			// initialize the local folder
			File localFolder = new File(backupJob.getTargetPath());
			try {
				// The canonical form resolves links and ".." segments; if that fails, the absolute
				// path is used instead.
				localFolder = localFolder.getCanonicalFile();
			} catch (final IOException exc) {
				localFolder = localFolder.getAbsoluteFile();
			}

			// add filter
			try {
				// Both filter flags follow the dialog settings' ignore-filters switch, which lets
				// hidden and system files in (UserPreferences.accepts). When no user is logged in,
				// both are off.
				final boolean archivesFolderAllowed = ClientSession2.getLoggedInUser().getDialogSettings().isIgnoreFilters();
				this.fileFilter = new BackupFilter(archivesFolderAllowed, archivesFolderAllowed);
			} catch (final NotLoggedInModelException exc) {
				this.fileFilter = new BackupFilter(false, false);
			}
			// The filter is fully configured here, before the emptiness check and before
			// updateTotals, which counts files through it.
			fileFilter.skipDataFolder(localFolder, this.log);
			this.fileFilter.setExcludeFilter(this.source.getTarget());

			// local directory cannot be empty
			String[] localFileNames = localFolder.list();
			// A null listing means the folder cannot be listed. An empty folder is refused too.
			// Both end the run through the IOException handler without touching the remote side.
			if ((localFileNames == null) || (localFileNames.length == 0)) {
				throw new IOException(LocalizedMessages.getString(
						(localFileNames == null) ? "BackupTask.CannotFind" : "BackupTask.SourceFolderEmpty",
						localFolder));
			}

			// get a list of local files
			updateTotals(localFolder);

			// Initialize report for our current task
			long millis = ServerClock.currentServerMillis();
			Message30 report = new Message30(new TransferRecord(TaskState.START, false), millis);
			report.append(new TransferRecord(TaskState.IN_PROGRESS, true), millis);

			// write the items
			syncDirectory(localFolder, this.backupJob, report);

			// the transactions scheduled by this synchronization have to finish
			state = SyncState.WAITING_FOR_TRANSACTIONS;

			this.progressListener.setDetailText(LocalizedMessages.getString("BackupTask.WaitingForTransactions"));

			// wait for pending modifications to take place
			AppContext.getSession().getSyncService().waitForCompletion();

			// create backup job state
			TransferRecord report2 = new TransferRecord(TaskState.OK, false, completedFiles, completedBytes);
			// The OK record is committed only after the transaction queue has drained, and it
			// carries completedFiles and completedBytes.
			backupJob.startBackupTask(report2, false).submit();

			this.log.info(LocalizedMessages.getString("BackupTask.Completed"));

			// fire event
			ClientSession2.getListener().onBackupFinished(this.backupJob, null);
		} catch (ItemEmptyException exc) {
			ClientSession2.getListener().onBackupFinished(this.backupJob, exc);
			this.progressListener.onError(exc);
		} catch (TransactionExecutionException exc) {
			// something went wrong
			ClientSession2.getListener().onBackupFinished(this.backupJob, exc);
			this.progressListener.onError(exc);
		} catch (IOException exc) {
			// something went wrong
			ClientSession2.getListener().onBackupFinished(this.backupJob, exc);
			this.progressListener.onError(exc);
		} catch (InterruptedException exc) {
			// keep the interrupted state of this thread
			Thread.currentThread().interrupt();
		} catch (TaskAbortedException exc) {
			this.log.info(LocalizedMessages.getString("BackupTask.Aborted"));
		} finally {
			// no matters how the synchronization ended, update the listeners
			this.state = SyncState.FINISHED;
			// Both progress parts are closed on every exit path, including abort and interruption.
			this.progressListener.done();
			this.fileCountProgress.done();

			// we are not the task of this backup job anymore
			this.backupJob.resetSync();

			// log end of sync
			this.log.info(LocalizedMessages.getString("BackupTask.Ended") + IoUtils.LINE_SEPARATOR);
		}
	}

	/**
	 * Gets the total number of bytes and total number of files we have to transfer. The totals are taken from the last
	 * state, if there is one. Otherwise they are calculated.
	 * 
	 * @param localFile
	 *            folder to sync.
	 */
	private void updateTotals(File localFile) {
		// get last state
		Message30 lastState = this.backupJob.getPlan();

		// Totals from the last state are reused only when both a state file and a last state
		// exist. Otherwise the tree is walked through the filter, with one-element arrays serving
		// as out-parameters for countFiles.
		if (this.backupJob.getStateFile() == null || lastState == null) {
			// calculate size here
			long[] sizes = new long[1];
			int[] files = new int[1];
			this.fileFilter.countFiles(new File[] { localFile }, files, sizes);

			totalBytes = sizes[0];
			totalFiles = files[0];
		} else {
			totalBytes = lastState.getTotalBytes();
			totalFiles = lastState.getTotalFiles();
		}

		// reset
		completedBytes = 0;

		// set max
		this.progressListener.incrementProgress(totalBytes / (1024 * 1024));
		// The byte maximum set just above is in whole MiB: 3,500,000 bytes gives 3, and any file
		// under 1 MiB adds 0.
		this.fileCountProgress.incrementProgress(totalFiles);
	}

	/**
	 * Syncs the contents of a local folder with the given remote folder, then recurses into the subfolders.
	 * 
	 * @param localFile
	 *            folder in local file system to sync.
	 * @param rdir
	 *            the remote folder that corresponds to the given local folder.
	 * @param report
	 *            report of the current run
	 * @throws ItemEmptyException
	 *             this remote folder is no longer available.
	 * @throws InterruptedException
	 *             thread has been interrupted while waiting.
	 */
	private void syncDirectory(File localFile, final ContextItem rdir, Message30 report) throws ItemEmptyException,
			InterruptedException, TransactionExecutionException {
		long cacheAvailableCheckInterval;
		// The state is set to SYNC again on every recursive call.
		this.state = SyncState.SYNC;

		// have we any files to process
		if (localFile.isDirectory()) {
			// sub folder needs update
			Map<File, ContextItem> targetFolders = new HashMap<File, ContextItem>();

			// get names in folder
			String[] localDirContent = listFilesSafe(localFile);
			// Names are removed from this map as matching local entries are seen. Whatever is left
			// after the loop exists only remotely and gets deleted.
			Map<FileName, AbstractItem> existingItems = indexExistingItems(rdir);

			for (String element : localDirContent) {
				final File currentFile = new File(localFile, element);

				try {
					// insertItemWith throws QuotaExceededException, MaxFileSizeExceededException, FileNotFoundException and IOException undeclared; this lets them be caught
					if (false) {
						throw (QuotaExceededException) null;
					}
					if (false) {
						throw (MaxFileSizeExceededException) null;
					}
					if (false) {
						throw (FileNotFoundException) null;
					}
					if (false) {
						throw (IOException) null;
					}
					// slow down sync process
					Thread.sleep(1);

					// The same throttle flags are passed before every entry, before every upload
					// attempt and before every recursion.
					AppContext.getSession().getSyncService().checkAlive(2 | 4);

					// skip excluded files and folders
					final FileName fileNameFromFile = new FileName(currentFile.getName());
					// A rejected entry is never removed from existingItems, so a remote item with
					// an excluded name is deleted at the end.
					if (fileFilter.accept(currentFile, fileNameFromFile))
					{
						log.debug(LocalizedMessages.getString("BackupTask.BackingUp", currentFile.getAbsolutePath()));

						AbstractItem existingAbstractItem = existingItems.remove(fileNameFromFile);

						if (currentFile.isDirectory()) {
							// remote item is a file, replace it by a folder
							if ((existingAbstractItem != null) && (existingAbstractItem instanceof FilePreview)) {
								// A remote file carrying a folder's name is deleted first so that
								// a folder can be created in its place.
								log.info(LocalizedMessages.getString("BackupTask.DeletingFile", existingAbstractItem.getNameOrDefault()));

								rdir.deleteItem(true, new WrappedItem(existingAbstractItem));
								existingAbstractItem = null;
							}

							try {
								// update
								if (existingAbstractItem == null) {
									log.info(LocalizedMessages.getString("BackupTask.AddNewFolder", currentFile.getAbsolutePath()));

									final SafeFileName safeFileName = SafeFileName.fromFileName(fileNameFromFile);
									final long currentLastModified = currentFile.lastModified();
									final long rdirLastModified = localFile.lastModified();

									existingAbstractItem = rdir.createChild(safeFileName, currentLastModified,
											rdirLastModified, new BackupTaskListener(this, report, currentFile));
								} else {
									// Any existing item reaching this point is cast to ContextItem
									// below; the FilePreview case was deleted above.
									existingAbstractItem.setRevision(currentFile.lastModified(), false);
								}

								// remember remote folder in order to sync it later
								targetFolders.put(currentFile, (ContextItem) existingAbstractItem);
							} catch (TransactionSilentAbortException exc) {
								// After a silent abort the folder is not put into targetFolders,
								// so it is not recursed into.
								report.addMessage(LocalizedMessages.getString("BackupTask.3", currentFile.getName()));
								this.log.info(LocalizedMessages.getString("BackupTask.3", currentFile.getName()));
							}
						} else if (currentFile.isFile()) {
							// create remote one
							final long len = currentFile.length();
							// Counted before the size check, so skipped and failed files still
							// advance completedFiles and processedBytes.
							this.completedFiles++;
							this.processedBytes += len;
							// The limit is the smaller of the 14 GiB cap (14 × 1024³ bytes) and
							// the cache's free bytes. With 2 GiB free, a 3 GiB file is skipped
							// with the cache message.
							final long available = Math.min(15032385536L,
									AppContext.getSettings().getTransport().getFreeSpaceInfo().getFreeSpace());

							if (len > available) {
								// file is too large to be uploaded
								String errorMsg;

								if (len <= 15032385536L) {
									// file is too big for the current cache
									errorMsg = "BackupTask.FileDoesNotFitInCache";
								} else {
									// file is larger than 14 GiB
									errorMsg = "BackupTask.SkippedFile";
								}

								// cannot upload this file
								this.progressListener.setDetailText(LocalizedMessages.getString(errorMsg, currentFile.getName()));
								report.addMessage(LocalizedMessages.getString(errorMsg, currentFile.getPath()));
							} else {
								// file size is ok, however, we still have to deal
								// with some other problems

								if (existingAbstractItem instanceof ShareableItem) {
									// remote item exist and is a folder, this
									// cannot be matched with the type of currentFile
									log.info(LocalizedMessages.getString("BackupTask.DeletingFolder", existingAbstractItem.getNameOrDefault()));

									// A remote folder with this file's name is deleted so that the
									// file can be inserted.
									rdir.deleteItem(true, new WrappedItem(existingAbstractItem));
									existingAbstractItem = null;
								}

								// we need a local copy of this file
								if ((existingAbstractItem == null)
										|| (existingAbstractItem.getRevision() != currentFile.lastModified())
										|| (existingAbstractItem.getSize() != currentFile.length())) {
									// update or create

									if (existingAbstractItem == null) {
										log.info(LocalizedMessages.getString("BackupTask.AddNewFile", currentFile.getAbsolutePath()));
									} else {
										log.info(LocalizedMessages.getString("BackupTask.UpdateFile", currentFile.getAbsolutePath()));
									}

									// The wait starts at 1 s and doubles after each
									// CacheFullException, up to 10 minutes: 1, 2, 4 … 512 s, then
									// 600 s.
									cacheAvailableCheckInterval = 1000;

									// starting up the whole thing
									long startTimeMillis = Clock.now();

									// write file to remote server
									while (true) {
										try {
											AppContext.getSession().getSyncService().checkAlive(2 | 4);

											// update
											rdir.insertItemWith(new LocalFileSource(currentFile), this,
													new BackupTaskListener(this, report, currentFile),
													localFile.lastModified());

											// could insert file into local cache, count this file as processed
											this.completedBytes += len;

											// completedBytes grows only after a successful insert.
											break;
										} catch (CacheFullException exc) {
											// local cache is full, wait longer each time...
											final String msg = AppContext.getSession().getSyncService().getStatusMessage();
											this.progressListener.setDetailText((msg == null) ? LocalizedMessages.getString("BackupTask.LocalCacheFull") : msg);

											// give up after half an hour
											final long timeSpentBlocking = Clock.now() - startTimeMillis;
											final long maxTimeToWaitForCleanupInMillis = 30 * 60 * 1000;
											// The elapsed time is checked before sleeping, so the
											// total wait can exceed 30 minutes by up to one
											// interval of up to 10 minutes.
											if (timeSpentBlocking > maxTimeToWaitForCleanupInMillis) {
												// this file will not be uploaded
												final String errorMsg = LocalizedMessages.getString("BackupTask.LocalCacheFullTimeout",
														currentFile.getPath());

												report.addMessage(errorMsg);
												this.log.error(errorMsg);

												// Gives up on this file only; the loop continues
												// with the next entry.
												break;
											} else {
												// sleep longer each time
												Thread.sleep(cacheAvailableCheckInterval);

												// wait for ten minutes max
												cacheAvailableCheckInterval = Math.min(cacheAvailableCheckInterval * 2,
														10 * 60 * 1000);
											}
										}
									}
								} else if (existingAbstractItem instanceof FilePreview) {
									// remote file exists and does not need to be updated
									syncFile(currentFile, (FilePreview) existingAbstractItem);
									// A remote file that is already up to date also counts toward
									// completedBytes.
									this.completedBytes += len;
								}
							}

							// update internal list for calculation of total remaining bytes
							this.fileCountProgress.setMax(1);
							// Reports processedBytes in whole MiB, matching the MiB maximum set in
							// updateTotals.
							this.progressListener.setProgress(this.processedBytes / (1024 * 1024));

							// fire event
							this.backupJob.fireEvent(EEventType.BACKUP_PROGRESS_CHANGED, null);
						}
					} else {
						// file matches exclude filter
						log.info(LocalizedMessages.getString("BackupTask.Skipped", currentFile.getAbsolutePath()));
					}
				} catch (FileNotFoundException exc) {
					// local file has gone away
					report.addMessage(LocalizedMessages.getString("BackupTask.4", currentFile.getName()));
					this.log.info(LocalizedMessages.getString("BackupTask.4", currentFile.getName()));
					continue;
				} catch (QuotaExceededException exc) {
					// Each per-entry failure adds a failure record, and the loop goes on with the
					// next entry. An InterruptedException is not caught and ends the whole sync.
					reportFailure(exc, currentFile, report);
				} catch (InvalidFileNameException exc) {
					reportFailure(exc, currentFile, report);
				} catch (MaxFileSizeExceededException exc) {
					reportFailure(exc, currentFile, report);
				} catch (IOException exc) {
					reportFailure(exc, currentFile, report);
				} catch (ItemEmptyException exc) {
					reportFailure(exc, currentFile, report);
				} catch (TransactionExecutionException exc) {
					reportFailure(exc, currentFile, report);
				}
			}

			if (existingItems.size() > 0) {
				// remove all remaining items from the target folder
				progressListener.setDetailText(LocalizedMessages.getString("BackupTask.Removing", existingItems.size(), rdir.getElementName()));

				List<WrappedItem> subitems = new ArrayList<WrappedItem>();

				for (AbstractItem subitem : existingItems.values()) {
					subitems.add(new WrappedItem(subitem));

					if (subitem instanceof ContextItem) {
						log.info(LocalizedMessages.getString("BackupTask.DeletingFolder", subitem.getNameOrDefault()));
						try {
							// calculateSize throws ItemEmptyException undeclared; this lets it be caught
							if (false) {
								throw (ItemEmptyException) null;
							}
							// A remote folder that has disappeared adds nothing to the
							// file-progress maximum.
							SizeInfo info = ((ContextItem) subitem).calculateSize(1000);
							fileCountProgress.incrementProgress(info.getTransferred() + info.getRetries());
						} catch (ItemEmptyException e) {
							// ignore
						}
					} else {
						log.info(LocalizedMessages.getString("BackupTask.DeletingFile", subitem.getNameOrDefault()));
						fileCountProgress.incrementProgress(1);
					}

				}
				// All leftovers are deleted in one call, which reports progress to the file-count
				// part.
				rdir.deleteItems(fileCountProgress, true, subitems);
			}

			for (File element : targetFolders.keySet()) {
				// Folders that vanished locally since the loop are skipped. A failure in one
				// subfolder is reported and the remaining folders are still synced.
				if (element.exists()) {
					try {
						// recursive call for folders
						AppContext.getSession().getSyncService().checkAlive(2 | 4);
						this.syncDirectory(element, targetFolders.get(element), report);
					} catch (ItemEmptyException exc) {
						reportFailure(exc, element, report);
					} catch (TransactionExecutionException exc) {
						reportFailure(exc, element, report);
					}
				}
			}
		}

	}

	/**
	 * Adds an IN_PROGRESS record with one failure, timestamped with the local clock, unlike the
	 * server clock used in run(). The message variant depends on whether the path is a directory
	 * at the time of the call.
	 */
	private void reportFailure(Exception exc, File currentFile, Message30 report) {
		final String errorMessage = LocalizedMessages.getString(currentFile.isDirectory() ? "BackupTask.FailedFolder"
				: "BackupTask.Failed", currentFile.getPath(), exc.getMessage());

		TransferRecord ftp = new TransferRecord(TaskState.IN_PROGRESS, true);

		ftp.addHistory(errorMessage);
		ftp.incrementFailures();

		report.append(ftp, System.currentTimeMillis());

		// let the user know
		this.progressListener.onError(exc);
	}

	/**
	 * Synchronize file contents of an up-to-date remote file with the local file.
	 * 
	 * @param localFile
	 *            File in local system.
	 * @param rfile
	 *            {@link FilePreview} in remote system.
	 * @throws ItemEmptyException
	 *             the remote file is no longer available.
	 */
	private void syncFile(File localFile, FilePreview rfile) throws ItemEmptyException {
		// skip when already in progress
		if (!rfile.hasActiveTransfer()) {
			// Content is written only when no transfer is in progress, but canDownload is called
			// in both cases.
			FileContent fc = rfile.getOrCreateContent();
			Cipher source = ((Cipher) fc.getSource());
			source.attachFile(localFile, fc.getAccess());
		}

		rfile.canDownload();
	}

	/**
	 * Returns all file names in given folder.
	 * 
	 * @param folder
	 * @return child names, empty if the folder cannot be listed
	 */
	private String[] listFilesSafe(File folder) {
		// File.list returns null when the folder cannot be listed; callers then get an empty
		// array.
		String[] list = folder.list();

		if (list == null)
			list = new String[0];

		return list;
	}

	/**
	 * Returns all folders and files that can be found in this folder, by name.
	 * 
	 * @param rdir
	 *            folder to process
	 * @return all folders and files that can be found in this folder.
	 * @throws ItemEmptyException
	 */
	private HashMap<FileName, AbstractItem> indexExistingItems(ContextItem rdir) throws ItemEmptyException {
		// Every entry is cast to AbstractItem. On a duplicate name the later item replaces the
		// earlier one in the map and the clash is logged.
		List sourceItems = rdir.listItems(false);
		HashMap<FileName, AbstractItem> items = new HashMap<FileName, AbstractItem>(sourceItems.size());

		for (Object sourceItem : sourceItems) {
			AbstractItem sourceElement = (AbstractItem) sourceItem;
			AbstractItem sourceElem2 = items.put(sourceElement.getElementName(), sourceElement);
			if (sourceElem2 != null) {
				log.error("Found duplicate file " + sourceElem2 + ", " + sourceElement + ", "
						+ sourceElement.getElementName() + ", " + sourceElem2.getElementName() + ", "
						+ (sourceElem2 == sourceElement));
			}
		}
		return items;
	}

	public boolean isCompleted() {
		// True only once the finally block in run() has executed.
		if (this.state == SyncState.FINISHED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDecision decideRename(FileName fileName) {
		// This resolver takes no rename or name-conflict decisions; being asked always throws.
		throw new ApplicationRuntimeException();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDecision decideNameConflict(FileName srcFileName, FileName dstFilename) {
		throw new ApplicationRuntimeException();
	}

	/** Add an additional progress listener */
	public void addTask(TaskProgressListener listener) {
		if (listener != null) {
			this.taskQueue.addListener(listener);
		}
	}

	/** Abort this task. */
	public void abort() {
		// the running synchronization notices this through the queue
		this.taskQueue.done();
	}

	/** Check whether the current task should be aborted */
	public void checkAbort() {
		try {
			// getSource throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Aborts when the job is deleted, when its source differs from the one captured by
			// run(), or when the lookup throws ItemEmptyException. Before run() sets source, only
			// deletion and ItemEmptyException count.
			if (this.backupJob.isDeleted()) {
				// backup job was deleted
				this.abort();
			} else {
				final BackupSchedule source = this.source;
				if ((source != null) && (this.backupJob.getSource().differsFrom(source))) {
					// target was moved
					this.abort();
				}
			}
		} catch (ItemEmptyException exc) {
			// target folder was deleted
			this.abort();
		}
	}

	/**
	 * Get the throwable that caused the task to be aborted, if any.
	 * 
	 * @return throwable that caused abort or null if still running or completed without error.
	 */
	public Throwable getProblem() {
		return this.taskQueue.getProblem();
	}
}

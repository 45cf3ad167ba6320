/*
 * Copies a local folder tree into a remote folder in one direction. New or changed local files are
 * uploaded and folders created; remote entries with no accepted local counterpart are deleted, and
 * a remote file or folder whose name matches a local item of the other kind is replaced. runTask
 * checks the base folder, opens a connection and walks the tree with backupFolder, which indexes
 * the remote children by name, hands each local entry to backupFile, deletes the names left
 * unclaimed and then recurses into the collected subfolders. processPath applies the same per-file
 * logic to a single relative path, and per-item failures are reported so the walk can continue.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.MaxFileSizeExceededException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.lanladex.common.tools.TaskAbortedException;

/**
 * Synchronizes local folder into online folder <b>incrementally</b>once. One way only: local->online
 */
public class BackupTask extends FileSyncTask {
	/**
	 * The same instance is passed to every upload made by this task.
	 */
	private final UnsupportedDecisionFinder uploadSink = new UnsupportedDecisionFinder();

	/**
	 * Creates a backup task for a particular job
	 * @param job is the job to run
	 * @param exportOptions are the options of the job
	 * @throws ItemEmptyException
	 */
	public BackupTask(TaskConfig job, SyncSettings exportOptions)
			throws ItemEmptyException {
		super(job, null, exportOptions);
	}

	/**
	 * Synchronizes local folder into online folder <b>incrementally</b>, delivering a report.
	 * @throws ExportAbortedException
	 * @throws InterruptedException if the thread is interrupted
	 */
	@Override
	public void runTask() throws ExportAbortedException, InterruptedException {
		try {
			getLogger().info(LocalizedMessages.getString("BackupTask.Starting"));
			// The checks, counters, connection and progress setup come before the walk;
			// commitTransaction runs only after the whole tree has been walked, so an exception
			// thrown out of the walk skips the commit.
			checkBaseFolder();
			updateCounters();
			acquireConnection();
			prepareProgress(false);

			backupFolder(getBaseFolder(), getTargetFolder());
			commitTransaction();
			getLogger().info(LocalizedMessages.getString("BackupTask.Ended"));
		} catch (ItemEmptyException e) {
			reportException("", e);
		} catch (TransactionExecutionException e) {
			reportException("", e);
		} finally {
			// The connection is released on every exit path, including interruption and the
			// reported exceptions.
			releaseConnection();
		}
	}

	/**
	 * Recursively go through files in local folder and compare them with the online folder. Only inserts new files/deletes missing files/overwrites directory items with files or files with directories
	 * @param local folder to be backed up
	 * @param remote online folder in same place
	 * @throws ItemEmptyException
	 */
	private void backupFolder(File local, ContextItem remote)
			throws ItemEmptyException, InterruptedException, TransactionExecutionException {		
		if (!local.isDirectory()) {
			return; // no children, just return
		}
		String[] names = listFileNames(local);
		Map<File, ContextItem> subFolders = new HashMap<File, ContextItem>(); // online subfolders to be backed up after all names have been processed
		// Remote children keyed by name. backupFile removes each name it accepts, so after the
		// loop the map holds the remote entries with no local counterpart, including those whose
		// local file the filter rejects.
		Map children = indexFolderChildren(remote);

		for (String elementName2 : names) {
			// backup item
			File current = new File(local, elementName2);			
			backupFile(remote, subFolders, children, current);
		}
		// process non-existing folder items to be deleted
		if (children.size() > 0) {
			getMainProgress().setStatus(LocalizedMessages
					.getString("BackupTask.Removing", children.size(), remote.getElementName()));
			// actually delete them

			List<WrappedItem> items = new ArrayList<WrappedItem>();
			// Running totals of files and bytes being deleted, handed to reduceProgress once the
			// deletion is done.
			long size = 0;
			int nrFiles = 0;
			// collect sizes for both folders and files
			for (Object obj : children.values()) {
				AbstractItem node = (AbstractItem) obj;
				items.add(new WrappedItem(node));
				if (node instanceof ContextItem) {
					getLogger().info(LocalizedMessages.getString("BackupTask.DeletingFolder", node.getPath()));
					try {
						// calculateSize throws ItemEmptyException undeclared; this lets it be caught
						if (false) {
							throw (ItemEmptyException) null;
						}
						// A folder's size comes from calculateSize(10000); if that throws
						// ItemEmptyException the folder is still deleted but adds nothing to the
						// totals.
						SizeInfo monit = ((ContextItem) node).calculateSize(10000);
						getSubProgress().advance(monit.getTransferred() + monit.getRetries());
						nrFiles += (int) monit.getTransferred();
						size += monit.getSize();
					} catch (ItemEmptyException e) {
					}
				} else {
					try {
						getLogger().info(LocalizedMessages.getString("BackupTask.DeletingFile", node.getPath()));
						getSubProgress().advance(1);
						nrFiles++;
						size += node.getSize();
					} catch (ItemEmptyException e) {
					}
				}
			}
			// All leftover entries are deleted in one call, and the resulting transaction is
			// stored.
			setTransaction(remote.deleteItems(getSubProgress(), true, items));
			markActivity();
			reduceProgress(nrFiles, size);
		}
		// Subfolders are walked only after every name at this level is handled and the deletions
		// are done; a failure in one subfolder is logged and recorded, so the remaining siblings
		// still run.
		for (File sub : subFolders.keySet()) {
			if (sub.exists()) { // checking if it's been deleted in the meantime
				// backup subfolder
				try {
					// make sure current connection is alive
					AppContext.getSession().getSyncService().checkAlive(7);
					backupFolder(sub, subFolders.get(sub));
				} catch (ItemEmptyException e) {
					logWarning(LocalizedMessages
						.getString("BackupTask.FailedFolder", sub.getPath(), e.getMessage()));
					getMainProgress().addError(e);
				} catch (TransactionExecutionException e) {
					logWarning(LocalizedMessages
						.getString("BackupTask.FailedFolder", sub.getPath(), e.getMessage()));
					getMainProgress().addError(e);
				}
			}
		}
	}

	private void backupFile(ContextItem remote, Map<File, ContextItem> subFolders, Map children, File file)
			throws InterruptedException {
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
			keepConnectionAlive();

			FileName name = new FileName(file.getName());
			if (getFilterSet().accept(file, name)) {
				// make sure current connection is alive
				AppContext.getSession().getSyncService().checkAlive(7);
				getLogger().debug(LocalizedMessages
						.getString("BackupTask.BackingUp", file.getAbsolutePath()));
				// Removing the name here keeps this remote entry out of the deletion pass in
				// backupFolder.
				AbstractItem afile = (AbstractItem) children.remove(name);
				if (file.isDirectory()) {
					if (afile != null && afile instanceof FilePreview) { // overwrite file entry with directory
						getLogger().info(LocalizedMessages.getString("BackupTask.DeletingFile", afile.getPath()));
						remote.deleteItem(true, new WrappedItem(afile));
						afile = null;
					}
					try {
						if (afile == null) { // create new one
							getLogger().info(LocalizedMessages.getString("BackupTask.AddNewFolder", file.getAbsolutePath()));
							afile = remote.createChild(SafeFileName.fromFileName(name), file.lastModified(), file.getParentFile().lastModified(), new BackupTaskListener2(this, file));
							markActivity();
						} else { // existing directory
							afile.setRevision(file.lastModified(), false);
						}
						// New and existing folders are only queued here; backupFolder walks them
						// later.
						subFolders.put(file, (ContextItem) afile); // backup it later
					} catch (TransactionSilentAbortException e) {
						logWarning(LocalizedMessages.getString("BackupTask.3", file.getName()));
					}
				} else if (file.isFile()) {
					long fileSize = file.length();
					// A file is skipped with a progress label when it is larger than the smaller
					// of the fixed size cap and the transport's free-space capacity; the label
					// names the fixed cap whenever the file exceeds it, otherwise the cache.
					if (fileSize > Math.min(15032385536L, AppContext.getSettings().getTransport()
											.getFreeSpaceInfo().getCapacity())) {
						String msg = fileSize > 15032385536L ? "BackupTask.SkippedFile"
								: "BackupTask.FileDoesNotFitInCache";
						msg = LocalizedMessages.getString(msg, file.getPath());
						setProgressLabel(fileSize, msg);
					} else {
						// file
						long oldSize = afile == null ? 0 : afile.getSize();
						if (afile instanceof ShareableItem) { // overwrite directory entry with file
							getLogger().info(LocalizedMessages.getString("BackupTask.DeletingFolder", afile.getPath()));
							remote.deleteItem(true, new WrappedItem(afile));
							afile = null;
						}
						// An upload happens when there is no remote file or when its revision or
						// size differs from the local modification time or length; otherwise
						// applyFileContent runs on the existing remote file.
						if (afile == null || afile.getRevision() != file.lastModified() || afile.getSize() != file.length()) {
							if (afile == null) {
								getLogger().info(LocalizedMessages.getString("BackupTask.AddNewFile", file.getAbsolutePath()));
							} else {
								getLogger().info(LocalizedMessages.getString("BackupTask.UpdateFile", file.getAbsolutePath()));
							}
							// On CacheFullException the upload is retried with doubling pauses
							// capped at 600000 ms, that is 1 s, 2 s, 4 s up to 512 s, then 600 s
							// each time. Retries stop once more than 1800000 ms, thirty minutes,
							// have passed since the first attempt; the file is then skipped with a
							// warning.
							long pausetime = 1000; // mili seconds
							long begin = Clock.now();
							while (true) {
								try {
									// make sure current connection is alive
									AppContext.getSession().getSyncService().checkAlive(7);
									setTransaction(remote.insertItemWith(new LocalFileSource(file), uploadSink, new BackupTaskListener2(this, file), file.getParentFile().lastModified()));
									markActivity();
									break;
								} catch (CacheFullException e) {
									String msg = AppContext.getSession().getSyncService().getStatusMessage();
									if (msg == null) {
										msg = LocalizedMessages.getString("BackupTask.LocalCacheFull");
									}
									getMainProgress().setStatus(msg);
									if (Clock.now() - begin > 1800000L) {
										logWarning(LocalizedMessages
												.getString("BackupTask.LocalCacheFullTimeout", file.getPath()));
										break;
									}
									Thread.sleep(pausetime);
									pausetime = Math.min(pausetime * 2, 600000L);
								}
							}
						} else if (afile instanceof FilePreview) {
							applyFileContent(file, (FilePreview) afile);
						}
						// The last argument is true when the remote file was absent or was a
						// folder that got replaced, since afile is not reassigned after an upload.
						updateProgress(oldSize, fileSize, afile == null);
					}
				}
			} else {
				getLogger().info(LocalizedMessages.getString("BackupTask.Skipped", file.getAbsolutePath()));
			}
		} catch (FileNotFoundException e) {
			logWarning(LocalizedMessages.getString("BackupTask.4", file.getName()));
		} catch (QuotaExceededException e) {
			reportException(file.getPath(), e);
		} catch (InvalidFileNameException e) {
			reportException(file.getPath(), e);
		} catch (MaxFileSizeExceededException e) {
			reportException(file.getPath(), e);
		} catch (IOException e) {
			reportException(file.getPath(), e);
		} catch (ItemEmptyException e) {
			reportException(file.getPath(), e);
		} catch (TransactionExecutionException e) {
			reportException(file.getPath(), e);
		}
	}

	private void applyFileContent(File file, FilePreview afile)
			throws ItemEmptyException {
		// The local file is attached to the content source only when the remote file is not
		// available for upload; canDownload is called in both cases.
		if (!afile.isAvailableForUpload()) {
			// attach the local file to the content source
			FileContent content = afile.getOrCreateContent();
			// Assumes the content's source is a Cipher; any other source fails the cast.
			Cipher source = (Cipher) content.getSource();
			source.attachFile(file, content.getAccess());
		}
		afile.canDownload();
	}

	private String[] listFileNames(File file) {
		// File.list returns null when the path is not a directory or an I/O error occurs; the
		// empty array lets callers loop without a check.
		String[] names = file.list();
		if (names == null) {
			names = new String[0];
		}
		return names;
	}

	private HashMap indexFolderChildren(ContextItem node)
			throws ItemEmptyException {
		List children = node.listItems(false);
		// Sized so the default 0.75 load factor holds all children without a resize; for example,
		// 9 children give an initial capacity of 13.
		HashMap map = new HashMap(children.size() * 4 / 3 + 1);
		for (Object obj : children) {
			AbstractItem child = (AbstractItem) obj;
			// When two remote children share a name, the later one replaces the earlier in the map
			// and the task is marked failed, with both entries logged.
			AbstractItem existing = (AbstractItem) map.put(child.getElementName(), child); // ensure no duplicate files
			if (existing != null) {
				String msg = "Found duplicate file " + existing + ", "+child+", " + child.getElementName() + ", " + existing.getElementName() + ", " + (existing == child);
				getLogger().error(msg);
				setFailure(msg);
			}
		}
		return map;
	}

	@Override
	public void processPath(String elementName)
			throws InterruptedException, TaskAbortedException {
		try {
			// Empty paths are ignored.
			if (!TextUtil.isEmpty(elementName)) {
				File file = resolveFile(elementName);

				NamePath ga = new NamePath(elementName);				

				AbstractItem child = null;
				try {
					child = getTargetFolder().resolvePath(ga);
				} catch (NoMatchFoundException e) {
					// A NoMatchFoundException without matches means the path does not exist
					// remotely, so child stays null; one with matches is rethrown and reported
					// below.
					if (e.hasMatches()) {
						throw e;
					}
				}
				if (file.exists()) { // backup
					Map children;
					AbstractItem folder;
					HashMap newSubdirs = new HashMap(2);
					// With an existing remote entry, the children map holds just that entry and
					// the parent comes from its handler; otherwise the map is empty and the parent
					// is resolved from the path's parent.
					if (child != null) {
						children = new HashMap(2);
						children.put(child.getElementName(), child);
						folder = child.getHandler();
					} else {
						children = Collections.emptyMap();
						folder = getTargetFolder().resolvePath(ga.parent());
					}
					if (folder instanceof ContextItem) {
						// Any folder put into newSubdirs is not walked afterwards, so for a
						// directory only the folder entry itself is created or updated, not its
						// contents.
						backupFile((ContextItem) folder, newSubdirs, children, file);
					} else {
						String msg = "Parent not found in Cloudbox for " + elementName;
						getLogger().error(msg);
						setFailure(msg);
					}
				} else if (child != null) { // no longer there
					// A path that is gone locally but still present remotely is deleted.
					deleteEntry(child);
				}
			}
		} catch (InvalidFileNameException e) {
			reportException(elementName, e);
		} catch (ItemEmptyException e) {
			reportException(elementName, e);
		} catch (NoMatchFoundException e) {
			reportException(elementName, e);
		} catch (TransactionExecutionException e) {
			reportException(elementName, e);
		}
	}

	private void deleteEntry(AbstractItem child)
			throws InterruptedException, TaskAbortedException, TransactionExecutionException {
		// make sure current connection is alive
		AppContext.getSession().getSyncService().checkAlive(7);
		
		long size = child.getSize();
		child.getHandler().deleteItemFrom(getSubProgress(), true, new WrappedItem(child));
		markActivity();
		// Only file deletions advance the sub-progress, by the size read before deletion.
		if (child instanceof FilePreview) {
			advanceSubProgress(size);
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.fsi.AccessDeniedException;
import com.lanladex.fsi.DiskFullException;
import com.lanladex.fsi.FileExistsException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * file system operations backed by the {@link ElementFacade} backend
 */
@SuppressWarnings("unchecked")
public class FsiFileSystem {

	private static final Logger log = LoggerFactory.getLogger(FsiFileSystem.class);

	private OperationBacklog backend;

	private Object lock = new Object();

	private ReferenceCounter/*<WritableContent>*/ lockTracker = new ReferenceCounter();

	/**
	 * Maps an open path to its content object; openContentKeys holds the reverse mapping, and the
	 * two maps must always be updated together.
	 */
	private Map/*<NamePath, WritableContent>*/ openContents = new HashMap/*<NamePath, WritableContent>*/();
	private Map/*<WritableContent, NamePath>*/ openContentKeys = new HashMap/*<WritableContent, NamePath>*/();

	/**
	 * Temp-file backing for paths that match a name filter, also kept with a reverse map so a
	 * content object can find its path again.
	 */
	private Map/*<NamePath, LocalFileContent>*/ tempFiles = new HashMap/*<NamePath, LocalFileContent>*/();
	private Map/*<LocalFileContent, NamePath>*/ tempFileKeys = new HashMap/*<LocalFileContent, NamePath>*/();

	private List/*<PathMatcher>*/ nameFilters = new ArrayList/*<PathMatcher>*/();

	private List/*<EntryFilter>*/ filters = new ArrayList/*<EntryFilter>*/();

	/**
	 * constructor for {@link FsiFileSystem}
	 * @param delayms delay passed to the operation backlog
	 */
	public FsiFileSystem(long delayms) {
		// init temp dir
		SettingsHolder.getInstance().getTempFiles().deleteTempFiles("FSI");
		this.backend = new OperationBacklog(delayms);
		this.backend.start();
	}

	/**
	 * method called on rename
	 *
	 * @param from the {@link NamePath} for the current file
	 * @param to the {@link NamePath} for the target file
	 * @param overwrite to allow overwriting an existing file
	 */
	public void rename(NamePath from, NamePath to, boolean overwrite) throws IOException
	{
		log.debug("renaming {} to {}", from, to);
		// The time spent here is passed to throttle in the finally block, so the throttle sleep is
		// reduced by the work already done.
		final long start = Clock.now();
		try {
			// insertItem throws QuotaExceededException undeclared; this lets it be caught
			if (false) {
				throw (QuotaExceededException) null;
			}
			synchronized (lock) {
				DirectoryContent fromContent = (DirectoryContent)getContent(from.parent());
				DirectoryContent toContent = (DirectoryContent)getContent(to.parent());

				if (fromContent.isReadOnly() || toContent.isReadOnly())
					throw new AccessDeniedException();

				if (!overwrite)
					checkNotExists(to);

				// Flushing first makes sure the backend item holds the latest written bytes before
				// it is relinked or swapped.
				WritableContent fromFile = getContent(from);
				WritableContent toFile = null;
				// An absent target is normal here, so toFile stays null.
				try {toFile = getContent(to);} catch (FileNotFoundException e) {}

				// the contents may have changed and have to be saved before moving
				if (fromFile instanceof RemoteFileContent)
					((RemoteFileContent)fromFile).flush();

				//Move and Rename
				final boolean sameLevel = from.last().equals(to.last()) || from.parent().equals(to.parent());
				// When both paths are remote files at the same level, the two elements are swapped
				// in a single pair operation instead of a delete followed by a move.
				final boolean areRemoteFiles = (fromFile instanceof RemoteFileContent && toFile instanceof RemoteFileContent);
				if(areRemoteFiles && sameLevel)
				{
					/**
					 * store altItem as primaryItem in altParent
					 * store primaryItem as altItem in primaryParent
					 */
					final AbstractItem fromItem = ((RemoteFileContent) fromFile).getItem();
					final FilePreview toItem = ((RemoteFileContent) toFile).getItem();
					try {
						// commit the change to the backend
						new ElementPairOperation(fromItem.getContainer().getRenderer(), toItem.getElement(), ((FilePreview) fromItem).getElement(), toItem.getElementName()).submit().awaitExecution();
						// After the swap, each open content object must point at the item that now
						// sits under its path.
						if (this.openContents.containsKey(from))
						{
							((ItemFile) fromFile).setItem(toItem);
						}
						if (toFile instanceof RemoteFileContent)
						{
							((ItemFile) toFile).setItem(fromItem);
						}
					} catch (final QuotaExceededException e) {
						throw new DiskFullException(e);
					}
				}
				else if (fromFile instanceof ItemFile) {
					// The existing target is deleted first so that linkChild or the drop does not
					// run into a name conflict.
					if (toFile instanceof ItemFile) {
						// toFile has no temp file backing so if it's not null,
						// delete toFile first
						AbstractItem toItem = ((ItemFile) toFile).getItem();
						toItem.getHandler().deleteItem(false, new WrappedItem(toItem));
					}

					AbstractItem fromItem = ((ItemFile)fromFile).getItem();
					// Same parent means a plain relink under the new name; otherwise the item is
					// moved into the target folder.
					if (from.parent().equals(to.parent())) {
						// rename
						fromItem.getHandler().linkChild(fromItem, to.last()).awaitExecution();
						if (fromItem instanceof FilePreview)
							backend.schedule(from, to);
					} else {
						// dropItemsWith may return null, and then there is nothing to wait for.
						ContextItem toNode = (ContextItem)ElementFacade.getInstance().fetchElement(to.parent(), false);
						AbstractTransaction tx = toNode.dropItemsWith(
							new DefaultConflictResolver(), EDropType.MOVE, null,
							new FileName[] {to.last()}, new AbstractItem2[] {new WrappedItem(fromItem)});
						if (tx != null)
							tx.awaitExecution();
					}
				} else {
					LocalFileContent fromTemp = (LocalFileContent) fromFile;

					// The temp file that was at the target is released before the source takes its
					// place.
					if (toFile instanceof LocalFileContent)
					{
						releaseTempFile((LocalFileContent)toFile);
					}

					// A source that is still a temp file gets uploaded once its new name no longer
					// matches a name filter, or when it replaces a remote file. Otherwise it stays
					// local and is only rekeyed.
					if (toFile instanceof RemoteFileContent || !matchesNameFilter(to)) {
						ContextItem toDirFi = toContent.getItem();
						toDirFi.insertItem(fromTemp.toFileData(to.last()), new DefaultConflictResolver()).awaitExecution();
						releaseTempFile(fromTemp);
					}
				}

				// Temp-file keys and open-content keys are moved to the new path on every branch,
				// so later lookups by the new path find the same objects.
				remapTempFiles(from, to);

				if (openContents.containsKey(from)) {
					openContents.remove(from);
					openContentKeys.remove(fromFile);
					openContents.put(to, fromFile);
					openContentKeys.put(fromFile, to);
				}
			}
		} catch (QuotaExceededException e) {
			throw new DiskFullException(e);
		} catch (TransactionExecutionException e) {
			throw toIOException(e);
		} catch (TaskFailedException ex) {
			if (ex.hasMatches())
				throw (IOException)new IOException().initCause(ex);
			else
				throw (IOException)new FileNotFoundException(from.toSystemPath()).initCause(ex);
		} catch (ItemEmptyException e) {
			if (e.doesNotExist() || e.isAccessProblem()) {
				throw (IOException) new FileNotFoundException(from.toSystemPath()).initCause(e);
			}
			throw (IOException) new IOException().initCause(e);
		} catch (InterruptedException e) {
			// An interrupt restores the thread's interrupt flag and returns without an exception,
			// so the rename may be only partly done.
			Thread.currentThread().interrupt();
		} catch (FeedbackException e) {
			throw toIOException(e);
		} finally {
			long spent = Clock.now() - start;
			throttle(spent);
		}
	}

	/**
	 * Sleeps for an appropriate time according to the work needed before and
	 * the actual time spent.
	 */
	void throttle(long spent) {
		// throttle according to the current load
		long sleepMillis = Math.min(20000, Math.max(0,
			500 * (AppContext.getSession().getSyncService().getLoadPercent() - 100) / 100)) - spent;
		if (sleepMillis > 0) {
			try {
				Thread.sleep(sleepMillis);
				log.debug("slept " + sleepMillis + "ms");
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * delete a certain {@link NamePath}
	 *
	 * @param path to be delete
	 */
	public void delete(NamePath path) throws IOException {
		log.debug("deleting {}", path);
		final long start = Clock.now();
		try {
			synchronized (lock) {
				WritableContent content = getContent(path);
				checkAccess(path, content);

				try {
					if (content instanceof LocalFileContent) {
						releaseTempFile((LocalFileContent)content);
					} else {
						// perform a replace instead of a delete if there is an alternate element
						final AbstractItem fi = ((ItemFile)content).getItem();
						final ContextItem parent = fi.getHandler();
						FilePreview primaryChild = null;
						FilePreview altChild = null;
						FileContent2 altElemContent = null;

						// have a child in the replacement folder?
						if (fi instanceof FilePreview) {
							primaryChild = ((FilePreview) fi);
							// A pending backlog operation for this path names a replacement
							// element. When there is one, the delete becomes a swap, so the
							// replacement takes the deleted file's name.
							NamePath altElemFn = backend.findOperation(path);
							if (altElemFn != null) {
								try {
									// fetchElement throws InterruptedException undeclared; this lets it be caught
									if (false) {
										throw (InterruptedException) null;
									}
									altElemContent = (FileContent2)openContents.get(altElemFn);
									altChild = (FilePreview)ElementFacade.getInstance().fetchElement(altElemFn, false);
								} catch (TaskFailedException e) {
									// If the replacement cannot be fetched, the code falls back to
									// a plain delete.
									altChild = null;
								} catch (ItemEmptyException e) {
									altChild = null;
								} catch (InterruptedException e) {
									throw (IOException) new InterruptedIOException().initCause(e);
								}
							}
						}
						try {
							// deleteItem throws InterruptedException undeclared; this lets it be caught
							if (false) {
								throw (InterruptedException) null;
							}
							if (primaryChild != null && altChild != null) {
								try {
									// perform replace if possible
									new ElementPairOperation(parent.getContainer().getRenderer(), primaryChild.getElement(), altChild.getElement(), altChild.getElementName()).submit().awaitExecution();
									if (altElemContent != null) {
										// same NamePath as deleted file, now primaryChild
										((ItemFile) altElemContent).setItem(primaryChild);
									}
									// deleted, now altChild
									((ItemFile)content).setItem(altChild);
								} catch (final QuotaExceededException e) {
									throw new DiskFullException(e);
								}
							} else {
								try {
									parent.deleteItem(false, new WrappedItem(fi));
								} catch (ItemEmptyException e) {
									throw (IOException) new FileNotFoundException(path.toSystemPath()).initCause(e);
								}
							}
						} catch (final TransactionExecutionException e) {
							throw toIOException(e);
						} catch (InterruptedException e) {
							throw (IOException) new InterruptedIOException().initCause(e);
						}
					}
					// The content is dropped from the open maps only after the backend change has
					// succeeded.
					forgetContent(content);
				} catch (ItemEmptyException e) {
					throw (IOException) new FileNotFoundException(path.parent().toSystemPath()).initCause(e);
				}
			}
		} finally {
			long spent = Clock.now() - start;
			throttle(spent);
		}
	}

	/**
	 * create a file at {@link NamePath}
	 *
	 * @param path the path to be created
	 */
	public void createFile(NamePath path) throws IOException {
		log.debug("creating file {}", path);
		final long start = Clock.now();
		try {
			synchronized (lock) {
				WritableContent content = getContent(path.parent());
				if (!(content instanceof FolderContent))
					throw new AccessDeniedException();

				DirectoryContent parentContent = (DirectoryContent)content;

				if (!parentContent.canCreateFiles() || parentContent.isReadOnly())
					throw new AccessDeniedException();

				checkNotExists(path);
				// A new file whose name matches a name filter lives only as a local temp file
				// until it is renamed.
				if (matchesNameFilter(path))
					openTempFile(path);
				else
				{
					ContextItem folder = parentContent.getItem();
					log.debug("inserting new file {}", path);

					// A remote file starts out as an empty item, and its content is written later.
					NamedFileData nfd = new NamedFileData(path.last().getName(), new byte[0]);
					try {
						// insertItem throws QuotaExceededException, InterruptedException and ItemEmptyException undeclared; this lets them be caught
						if (false) {
							throw (QuotaExceededException) null;
						}
						if (false) {
							throw (InterruptedException) null;
						}
						if (false) {
							throw (ItemEmptyException) null;
						}
						folder.insertItem(nfd, new DefaultConflictResolver()).awaitExecution();
					} catch (QuotaExceededException e) {
						throw new DiskFullException(e);
					} catch (TransactionExecutionException e) {
						throw toIOException(e);
					} catch (ItemEmptyException e) {
						throw (IOException) new FileNotFoundException(path.parent().toSystemPath()).initCause(e);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (FeedbackException e) {
						throw toIOException(e);
					}
				}
			}
		} finally {
			long spent = Clock.now() - start;
			throttle(spent);
		}
	}

	private boolean matchesNameFilter(NamePath path) {
		// Only the last path component is matched, and a match by any single filter is enough.
		for (Iterator it = nameFilters.iterator(); it.hasNext(); ) {
			PathMatcher filter = (PathMatcher)it.next();
			if (filter.matches(path.last().getName()))
				return true;
		}
		return false;
	}

	private LocalFileContent openTempFile(NamePath path) {
		LocalFileContent file = createTempFile(path.last().getName());
		tempFiles.put(path, file);
		tempFileKeys.put(file, path);
		return file;
	}

	private void releaseTempFile(LocalFileContent file) {
		// Disposal happens even when the file was no longer registered.
		NamePath removed = (NamePath)tempFileKeys.remove(file);
		if (removed != null)
			tempFiles.remove(removed);

		file.dispose();
	}

	private void remapTempFiles(NamePath from, NamePath to) {
		// move the keys of affected temp files from below "from" to below "to"
		Map newTempFiles = new HashMap();
		for (Iterator it = tempFiles.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			// Every entry for which from.startsWith(key) holds gets rebased. Entries are collected
			// in a separate map and added back after the loop, because the map cannot be changed
			// while it is being iterated.
			if (from.startsWith((NamePath)entry.getKey())) {
				tempFileKeys.remove(entry.getValue());
				it.remove();

				NamePath newKey = ((NamePath)entry.getKey()).rebase(from, to);
				newTempFiles.put(newKey, entry.getValue());
				tempFileKeys.put(entry.getValue(), newKey);
			}
		}
		tempFiles.putAll(newTempFiles);
	}

	private LocalFileContent createTempFile(String name) {
		File file = SettingsHolder.getInstance().getTempFiles().createTempFile("FSI", name);
		return new LocalFileContent(this, file);
	}

	private IOException toIOException(Throwable e) {
		return (IOException)new IOException().initCause(e);
	}

	private void checkNotExists(NamePath path) throws IOException {
		try {
			// Filters are skipped here, so an entry hidden by a filter still counts as existing.
			lookupContent(path, false);
			throw new FileExistsException(path.toSystemPath());
		} catch (FileNotFoundException e) {
			// ok
		}
	}

	/**
	 * create a folder at {@link NamePath}
	 *
	 * @param path the path to be made a folder
	 */
	public void createFolder(NamePath path) throws IOException {
		log.debug("creating folder {}", path);
		final long start = Clock.now();
		try {
			synchronized (lock) {
				WritableContent content = getContent(path.parent());
				if (!(content instanceof FolderContent))
					throw new AccessDeniedException();

				DirectoryContent parentContent = (DirectoryContent)content;

				if (!parentContent.canCreateFolders() || parentContent.isReadOnly())
					throw new AccessDeniedException();

				checkNotExists(path);

				ContextItem folder = parentContent.getItem();
				try {
					// createChildFolder throws InterruptedException and ItemEmptyException undeclared; this lets them be caught
					if (false) {
						throw (InterruptedException) null;
					}
					if (false) {
						throw (ItemEmptyException) null;
					}
					folder.createChildFolder(path.last().getName());
				} catch (TransactionExecutionException e) {
					throw toIOException(e);
				} catch (ItemEmptyException e) {
					throw (IOException) new FileNotFoundException(path.parent().toSystemPath()).initCause(e);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (InvalidFileNameException e) {
					// An invalid name is treated as impossible here. With assertions off, it is
					// silently ignored.
					assert false : "invalid filename " + path;
				}
			}
		} finally {
			long spent = Clock.now() - start;
			throttle(spent);
		}
	}

	/**
	 * acquire a lock on a certain {@link NamePath}
	 *
	 * @param path the path for the file or folder
	 * @return a {@link WritableContent} instance which can lock the file or folder
	 */
	public WritableContent lock(NamePath path) throws IOException {
		// Reuses the existing open content so that every lock holder shares one object. Each lock
		// must be matched by one unlock.
		synchronized (lock) {
			WritableContent content = (WritableContent)openContents.get(path);
			log.debug("locking content: {}, {}", content, lockTracker.getCount(content));
			if (content == null) {
				content = openContent(path, true);
				openContents.put(path, content);
				openContentKeys.put(content, path);
			}
			lockTracker.increment(content);
			return content;
		}
	}

	public void addNameFilter(PathMatcher filter) {
		nameFilters.add(filter);
	}

	private WritableContent lookupContent(NamePath path, boolean checkFilter) throws IOException {
		WritableContent content = (WritableContent)openContents.get(path);
		if (content != null)
			return content;

		return openContent(path, checkFilter);
	}

	private WritableContent getContent(NamePath path) throws IOException {
		return lookupContent(path, true);
	}

	private synchronized WritableContent openContent(NamePath path, boolean checkFilter) throws IOException {
		// A temp file takes precedence over the backend item at the same path.
		LocalFileContent localFile = (LocalFileContent)tempFiles.get(path);
		if (localFile != null)
			return localFile;

		try {
			// passesFilters throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			AbstractItem item = ElementFacade.getInstance().fetchElement(path, false);
			// An item that a filter rejects is reported as not found rather than denied.
			if(checkFilter && !passesFilters(item))
			{
				throw new FileNotFoundException(path.toSystemPath());
			}
			if (item instanceof FilePreview)
			{
				return new RemoteFileContent(this, (FilePreview)item);
			}
			else if (item instanceof ContextItem)
			{
				return new DirectoryContent(this, (ContextItem)item);
			}
			else
			{
				throw new FileNotFoundException(path.toSystemPath());
			}
		} catch (TaskFailedException ex) {
			if (ex.hasMatches()) {
				throw (IOException)new IOException().initCause(ex);
			} else {
				throw (FileNotFoundException)new FileNotFoundException(path.toSystemPath()).initCause(ex);
			}
		} catch (ItemEmptyException e) {
			if (e.doesNotExist() || e.isAccessProblem()) {
				throw (FileNotFoundException) new FileNotFoundException(path.toSystemPath()).initCause(e);
			}
			throw (IOException) new IOException().initCause(e);
		} catch (InterruptedException e) {
			throw (InterruptedIOException) new InterruptedIOException().initCause(e);
		}
	}

	/**
	 * Release a {@link WritableContent} lock acquired by {@link FsiFileSystem#lock(com.lanladex.obfuscated.NamePath)}
	 *
	 * @param content the instance we want to release the lock on
	 */
	public void unlock(WritableContent content) {
		log.debug("unlocking content: {}, {}", content, lockTracker.getCount(content));

		// Only when the last lock is released is the content closed and forgotten. An unlock for
		// content that was never locked is ignored.
		if (lockTracker.contains(content) && lockTracker.decrement(content))
		{
			if(content instanceof FileContent2)
			{
				((FileContent2)content).close();
			}
			forgetContent(content);
		}
	}

	private void forgetContent(WritableContent content) {
		NamePath key = (NamePath)openContentKeys.remove(content);
		if (key != null) {
			openContents.remove(key);
		}
	}

	public void dispose() {
		backend.stop();
		SettingsHolder.getInstance().getTempFiles().deleteTempFiles("FSI");
	}

	public ItemInfo getFileInfo(NamePath np)
	{
		try {
			return ItemInfoWrapper.create(np.last(), getContent(np));
		} catch (IOException e) {
			// ignore this exception and return null
			return null;
		}
	}

	boolean passesFilters(AbstractItem item) throws ItemEmptyException
	{
		// A null item never passes. With no filters, every non-null item passes.
		if(item == null)
			return false;
		for (Iterator it = filters.iterator(); it.hasNext(); ) {
			EntryFilter filter = (EntryFilter)it.next();
			if (!filter.accepts(item))
			{
				return false;
			}
		}
		return true;
	}

	public void addFilter(EntryFilter filter)
	{
		synchronized (filters)
		{
			filters.add(filter);
		}
	}

	public boolean hasUnsavedChanges() {
		return false;
	}

	/**
	 * Throws an {@link AccessDeniedException} if the parent is read-only
	 * or the entry check fails.
	 */
	public void checkAccess(NamePath path, FileEntry entry) throws IOException {
		WritableContent parent = getContent(path.parent());
		// isFolder tells whether the entry may be deleted (ItemFile answers item.isDeletable()).
		if (parent.isReadOnly() || !entry.isFolder()) {
			throw new AccessDeniedException();
		}
	}

	public NamePath getKeyOf(LocalFileContent file) {
		return (NamePath)tempFileKeys.get(file);
	}

	public Collection/*<LocalFileContent>*/ getTempFilesUnder(NamePath path) {
		Collection/*<LocalFileContent>*/ out = new HashSet();
		for (Iterator it = tempFiles.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			// Collects every temp file whose key k satisfies path.startsWith(k).
			if (path.startsWith((NamePath)entry.getKey())) {
				out.add(entry.getValue());
			}
		}
		return out;
	}
}

/*
 * Implements a folder-like item around a FolderNode element, whose children can be listed,
 * resolved by name or path, filled from local files and URLs, copied, moved, linked, deleted and
 * summed up by size. Most operations build a transaction on the element, enqueue or submit it, and
 * often block on awaitExecution. Folder-shaped work recurses: directory imports, copies, deletes,
 * access changes and size sums each descend into child ContextItems. The one mutable field,
 * cachedChild, is written by inserts, folder creation and name lookups, and read back by
 * resolveChildBy as a shortcut. Child listings call activate() first, and most element work waits
 * for the item to be ready.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;
import com.lanladex.service.model.container.EContextStatus;
import com.lanladex.service.model.item.util.EDeleteType;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.domain.meta.exception.QuotaExceededException;

/**
 * Concrete subclasses supply only the two scope methods; every other folder operation here works
 * on getElement() cast to FolderNode.
 */
public abstract class ContextItem extends AbstractItem implements ElementKeyHolder, DropHandler {
	
	
	/**
	 * Last child inserted, created or resolved here. resolveChildBy reuses it only after
	 * isCachedChild confirms it still matches and its key is still in this folder's key set;
	 * otherwise it is replaced by a full search.
	 */
	private AbstractItem cachedChild;

	public ContextItem(KeyKey key) {
		super(key);
	}

	public ContextItem() {
	}

	@Override
	public BaseElement getElement() {
		return super.getElement();
	}
	
	/**
	 * Narrows the return type by casting the superclass result, so callers such as ensureReady can
	 * chain straight to getElement(); the cast throws ClassCastException if anything other than a
	 * ContextItem comes back.
	 */
	@Override
	public synchronized ContextItem waitUntilReady(int patience) throws ItemEmptyException, InterruptedException
	{
		return (ContextItem) super.waitUntilReady(patience);
	}

	public String getNameString() throws ItemEmptyException {
		return getElementName().getName();
	}

	/**
	 * Visible if the superclass allows it. Otherwise visible only when the logged-in user's
	 * settings ignore hidden items and at least one child is owned by that user. With no user
	 * logged in, the result is false.
	 */
	@Override
	protected boolean isVisibilityAllowed() {
		if (super.isVisibilityAllowed()) {
			return true;
		} else {
			try {
				if (ClientSession2.getLoggedInUser().getDialogSettings().isIgnoreHidden()) {
					// Children whose element is not available are skipped, so one unreadable child
					// does not hide the folder when another one qualifies.
					for (AbstractItem2 child : (List<AbstractItem2>) getChildren(isGroupElement())) {
						try {
							// isElementOwnedByMe reads getElement, which throws ItemEmptyException undeclared;
							// this lets it be caught
							if (false) {
								throw (ItemEmptyException) null;
							}
							if (child.loadItem().isElementOwnedByMe()) {
								return true;
							}
						} catch (ItemEmptyException e) {
							//ignore this exception
						}
					}
					return false;
				} else {
					return false;
				}
			} catch (NotLoggedInModelException e) {
				return false;
			}
		}
	}

	/**
	 * @return a fallback key for this item, or null
	 */
	protected ElementKey getFallbackKey()
	{
		return null;
	}
	
	final public Password getPathContext()
	{
		// Uses this item's own parent access key when it has one. Otherwise it asks the parent
		// folder's item; the root, which is its own parent, has none.
		Password ownKey = getParentAccessKey();
		ContextItem parent = getHandler();
		// The parent != this test stops the climb at the root. If no folder on the way has a key,
		// the root's null is returned.
		if (ownKey == null && parent != this) {
			return parent.getPathContext();
		} else {
			return ownKey;
		}
	}
	
	/**
	 * The text is wrapped in a TextFileItem and routed through insertItem, so it is disposed if
	 * the transaction cannot be set up. The returned transaction is dropped.
	 */
	public void insertLink(String content, DefaultConflictResolver conflictResolver)
		throws FeedbackException
	{
		insertItem(new TextFileItem(content), conflictResolver);
	}
	
	/**
	 * Shortcut URLs become an InternetShortcutFile; any other URL is downloaded into a UrlResource
	 * under okName. The transaction is only enqueued, not awaited. An IOException while building
	 * the source becomes a FeedbackException, and the finally block disposes the source unless it
	 * was handed over.
	 */
	public Message116 insertUrl(URL url, String okName, DefaultConflictResolver conflictResolver, final TaskProgressListener progressListener)
		throws FeedbackException, InterruptedException, ItemEmptyException, QuotaExceededException
	{
		InputSource2 image = null;
		try {
			Message116 result;
			if (FileTypes.isShortcutUrl(url)) {
				progressListener.setDetailText(LocalizedMessages.getString("MParent.InsertingLinkTo", url));
				image = new InternetShortcutFile(url);
				result = new Message116(getOwnerAccount().getRenderer(),
						(FolderNode) getElement(), image, conflictResolver, (Long) null);
			} else {
				progressListener.setDetailText(LocalizedMessages.getString("MParent.DownloaingLinkName", url, okName));
				// For file type 4 the name given to the download is replaced by the name that the
				// conflict resolver parses out of okName.
				if (FileTypes.getFileType(okName) == 4) {
					okName = conflictResolver.parseName(okName).getName();
				}
				image = new UrlResource(url, okName);
				result = new Message116(getOwnerAccount().getRenderer(),
						(FolderNode) getElement(), image, conflictResolver, (Long) null);
			}
			// Once the transaction is built it holds the source, so clearing the local stops the
			// finally block from disposing it; if either constructor throws, image is still set
			// and gets disposed.
			image = null;
			result.enqueue();
			progressListener.setMax(100L);
			return result;
		} catch (IOException e) {
			throw new FeedbackException(e);
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
	}	

	/**
	 * Inserts an arbitrary item.
	 */
	public Message116 insertItem(InputSource2 image, DefaultConflictResolver conflictResolver) throws CacheFullException, FeedbackException {
		// Same as insertItemWith with no listener and no persona.
		return insertItemWith(image, conflictResolver, null, null);
	}

	/**
	 * Inserts an arbitrary item.
	 */
	public Message116 insertItemWith(InputSource2 content,
			DefaultConflictResolver conflictResolver, TransactionListener listener, Long optElementPersona) throws CacheFullException {
		// The content is disposed only if the constructor or setListener throws. After that,
		// the started transaction owns it.
		boolean closeImage = true;
		try {
			// Both the constructor and setListener can throw before ownership passes, which is why
			// closeImage is cleared only after both.
			Message116 result = new Message116(getOwnerAccount().getRenderer(),
					(FolderNode) getElement(), content, conflictResolver, optElementPersona);
			result.setListener(listener);
			closeImage = false;
			result.submit();
			return result;
		} finally {
			if (closeImage) {
				content.dispose();
			}
		}
	}

	@SneakyThrows
	public void handleFiles(String[] files, DefaultConflictResolver conflictResolver, TaskProgressListener taskProgress)
	{
		File[] realFiles = new File[files.length];
		for (int i = 0; i < realFiles.length; i++) {
			realFiles[i] = new File(files[i]);
		}
		long[] fileCount = new long[1];
		long[] totalSizeKb = new long[1];
		FileUtil.sumSizes(realFiles, fileCount, totalSizeKb);
		// Progress weight is 2 units per MB plus 50 per file. For 3 files of 10240 KB in all:
		// 10240*2/1024 = 20, plus 3*50 = 150, giving 170.
		int quantum = (int) (totalSizeKb[0] * 2 / 1024l + fileCount[0] * 50);
		taskProgress.incrementProgress(quantum);
		FeedbackException error = null;
		for (int i = 0; i < realFiles.length; i++) {
			try {
				try {
					// failOnNonSupported is true at top level, so a file the user picked
					// explicitly is inserted even if the accept filter would reject it.
					insertFile(realFiles[i], conflictResolver, true, taskProgress);
				} catch (IOException e) {
					throw new FeedbackException(e);
				}
			} catch (FeedbackException e) {
				if (error == null) {
					error = e;
				} else {
					error.merge(e);
				}
			}
		}
		if (error != null) {
			throw error;
		}
	}
	
	/**
	 * Recursive import of one file or directory tree. A cancelled resolver ends the walk quietly.
	 * A directory gets a folder first, and its entries are inserted into that folder with
	 * failOnNonSupported false, so nested files must pass acceptsFile. A path that is neither a
	 * file nor a directory raises a FeedbackException.
	 */
	private void insertFile(File sourceFile, DefaultConflictResolver conflictResolver, boolean failOnNonSupported, TaskProgressListener taskProgress)
		throws FeedbackException, IOException, TaskAbortedException, TransactionExecutionException, InterruptedException, ItemEmptyException
	{
		if (conflictResolver.isCancelled()) {
			return;
		}
		if (sourceFile.isDirectory()) {
			FeedbackException accumulatedError = null;
			ContextItem child = createFolderFor(sourceFile, conflictResolver);
			File[] contents = sourceFile.listFiles();
			// listFiles returns null on an I/O error; the folder already created is kept and its
			// contents are skipped.
			if (contents == null) {
				return;
			}
			taskProgress.incrementProgress(contents.length);
			for (int i = 0; i < contents.length; i++) {
				if (conflictResolver.isCancelled()) {
					break;
				}
				// A TaskAbortedException drops only that entry. FeedbackExceptions are merged and
				// thrown after all siblings have been tried, so one bad file does not stop the
				// rest of the directory.
				try {
					child.insertFile(contents[i], conflictResolver, false, taskProgress);
				} catch (TaskAbortedException e) {
					// continue with next child
				} catch (FeedbackException e) {
					if (accumulatedError == null) {
						accumulatedError = e;
					} else {
						accumulatedError.merge(e);
					}
				}
				taskProgress.setMax(1L);
			}
			if (accumulatedError != null) {
				throw accumulatedError;
			}
		} else if (sourceFile.isFile()) {
			// Files dropped straight onto the root folder are logged and not inserted.
			if (this instanceof RootFolder) {
				log.error("Strange insertion of " + sourceFile);
			} else if (acceptsFile(sourceFile) || failOnNonSupported) {
				taskProgress.setMax(50L);
				insertLocalFile(sourceFile, conflictResolver, taskProgress);
			}
		} else {
			throw new FeedbackException(LocalizedMessages.getString("Error.MParent.error.exist", sourceFile));
		}
	}

	/**
	 * Uses the logged-in user's dialog settings as the filter; without a session, the defaults of
	 * a fresh UserPreferences decide.
	 */
	private boolean acceptsFile(File sourceFile) {
		try {
			return ClientSession2.getLoggedInUser().getDialogSettings().accepts(sourceFile);
		} catch (NotLoggedInModelException e) {
			return new UserPreferences().accepts(sourceFile);
		}
	}

	/**
	 * Blocks until the insert has run. On success the new child is looked up and cached. A silent
	 * abort returns the transaction without touching cachedChild. Content is disposed only if
	 * building the transaction fails.
	 */
	public Message116 insertLocalFile(File sourceFile, DefaultConflictResolver conflictResolver, TaskProgressListener taskProgress)
		throws InterruptedException, TransactionExecutionException, ItemEmptyException
	{
		LocalFileSource content = new LocalFileSource(sourceFile);
		try {
			Message116 transaction = new Message116(getOwnerAccount().getRenderer(),
					(FolderNode) getElement(), content, conflictResolver, taskProgress);
			content = null;
			try {
				transaction.enqueue();
				transaction.awaitExecution();
				// remember the inserted child for later lookups
				cachedChild = getChildByKey(transaction.getInsertedKey());
				return transaction;
			} catch (TransactionSilentAbortException e) {
				return transaction;
			}
		} finally {
			if (content != null) {
				content.dispose();
			}
		}
	}

	/**
	 * Creates a folder for the given directory, or returns the existing one.
	 * @throws TransactionSilentAbortException if no folder was created and none exists.
	 */
	private ContextItem createFolderFor(File sourceFile,
			DefaultConflictResolver conflictResolver) throws TransactionExecutionException, InterruptedException, ItemEmptyException {
		CreateFolderTransaction transaction = new CreateFolderTransaction((FolderNode) getElement(), conflictResolver, sourceFile);
		transaction.enqueue();
		try {
			transaction.awaitExecution();
		} catch (TransactionSilentAbortException e) {
			if (transaction.getExistingKey() == null) {
				throw e;
			}
		}
		assert transaction.isExecuted();
		ContextItem result = (ContextItem) ElementFacade.getInstance().getNodeByKeys(getOwnerKey(), 
				transaction.getExistingKey());
		// remember last child for later lookups
		cachedChild = result;
		// its files go in through its element, which arrives after the transaction (up to 20 s)
		result.waitUntilReady(20000);
		return result;
	}

	/**
	 * Refreshes the element when there is one; an item with no element is left as it is.
	 */
	@Override
	public void refresh() {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			getElement().refresh();
		} catch (ItemEmptyException e) {
			// ignored
		}
	}

	/**
	 * Links go to receiveLinks, and the remaining items are copied in chunks. Then, for each
	 * copied folder, this method runs again on the new folder with the original folder's children,
	 * so whole trees are copied level by level. The result is the last non-null transaction
	 * started.
	 */
	protected AbstractTransaction copyItems(DefaultConflictResolver conflictResolver, TaskProgressListener progressListener,
			FileName[] destinationPaths, AbstractItem2... items)
			throws FeedbackException, ItemEmptyException, InterruptedException
	{
		AbstractTransaction result = null;
		if (progressListener != null) {
			progressListener.incrementProgress(items.length);
			progressListener.setDetailText(LocalizedMessages.getString("task.copying.to.plural", 
					items.length, getElementName()));
		}
		AbstractItem2.loadAllArray(items);
		// getAnys picks the LinkItems out of items; comparing links.length with items.length below
		// tells whether anything else is left to copy.
		LinkItem[] links = AbstractItem2.getAnys(items);
		if (links.length > 0) {
			receiveLinks(conflictResolver, progressListener, LinkItem.createElements(links));
		}
		if (items.length > links.length) {
			ArrayList realItems = new ArrayList(items.length - links.length);
			ArrayList realFolders = new ArrayList();
			for (AbstractItem2 item : items) {
				if (!(item instanceof LinkItem)) {
					AbstractItem realItem = item.loadItem();
					realItem.waitUntilReady(0);
					// Only items in the same trash state as this folder are copied; others are
					// skipped without error.
					if (realItem.isTrashed() == isTrashed()) {
						if (realItem instanceof ContextItem) {
							realFolders.add((ContextItem) realItem);
						}
						realItems.add(realItem.getElement());
					}
				}  // otherwise we skip it...
			}
			List copiedKeys = new ArrayList();
			result = copyItemsChunked(conflictResolver, copiedKeys, destinationPaths, realItems);
			assert copiedKeys.size() == realFolders.size();
			// Position i of copiedKeys is paired with realFolders.get(i); null entries mean no
			// copied folder to fill.
			for (int i = 0; i < copiedKeys.size(); i++) {
				if (copiedKeys.get(i) != null) {
					ContextItem destinationParent = (ContextItem) ElementFacade.getInstance().getNodeByKeys(
							getOwnerKey(), (ElementKey) copiedKeys.get(i));
					ContextItem originalParent = (ContextItem) realFolders.get(i);
					List grandChildren = originalParent.getChildren(originalParent.isTrashed());
					AbstractItem2[] gcArray = (AbstractItem2[]) grandChildren.toArray(new AbstractItem2[grandChildren.size()]);
					// Passing null destination paths makes grandchildren keep their own names.
					AbstractTransaction sub = destinationParent.copyItems(conflictResolver, 
							progressListener, null, gcArray);
					if (sub != null) {
						result = sub;
					}
				}
			}
		}
		if (progressListener != null) {
			progressListener.setMax(items.length);
		}
		return result;
	}
	
	/**
	 * Copies elements into this folder with at most 100 elements per ElementCopyOperation,
	 * awaiting each one. Result keys are appended in chunk order. For 250 items: two recursive
	 * calls copy 100 each, then this call copies the last 50 and returns that operation.
	 * destinationPaths is sliced in step with items.
	 */
	@SneakyThrows
	private AbstractTransaction copyItemsChunked(DefaultConflictResolver conflictResolver,
			List copiedKeysResult,
			FileName[] destinationPaths, List items)
			throws InterruptedException {
		// copy at most 100 elements per operation
		while (items.size() > 100) {
			FileName[] subPathArray = (destinationPaths == null) ? null : 
				ArrayUtils.copyRange(destinationPaths, 0, new FileName[100]);
			destinationPaths = (destinationPaths == null) ? null : 
				ArrayUtils.copyRange(destinationPaths, 100,
					new FileName[destinationPaths.length - 100]);
			List subItemsList = items.subList(0, 100);
			// subList gives views of the caller's list. Each recursive call receives exactly 100
			// items, so it never loops further.
			items = items.subList(100, items.size());
			copyItemsChunked(conflictResolver, copiedKeysResult, subPathArray, subItemsList);
		}
		ElementCopyOperation createTransaction = new ElementCopyOperation(
				getOwnerAccount().getRenderer(), conflictResolver,
				(FolderNode) getElement(), destinationPaths, (BaseElement[]) 
				items.toArray(new BaseElement[items.size()]));
		createTransaction.enqueue();
		createTransaction.awaitExecution();
		copiedKeysResult.addAll(createTransaction.getResultKeys());
		return createTransaction;
	}

	/**
	 * Receives links; this implementation accepts none.
	 */
	protected AbstractTransaction receiveLinks(DefaultConflictResolver conflictResolver,
			TaskProgressListener progressListener, ElementRecord2[] links)
			throws FeedbackException, ItemEmptyException {
		if (links.length > 0) {
			throw new FeedbackException(LocalizedMessages.getString(
					"Error.MParent.receivelinks.error", getNameString()));
		}
		return null;
	}

	/**
	 * Same as dropItemsWith with no destination paths; the transaction is discarded.
	 */
	public final void dropItems(DefaultConflictResolver conflictResolver, EDropType dropAction,
			TaskProgressListener progressListener, AbstractItem2[] items)
			throws FeedbackException, TransactionFailedException,
			ItemEmptyException, InterruptedException {
		dropItemsWith(conflictResolver, dropAction, progressListener, null, items);
	}

	/**
	 * Dispatches a drop. Dropping only this folder onto itself does nothing. LINK turns every item
	 * into a link. For COPY or MOVE, any folder that is this same element or has this folder's key
	 * is refused with its own message, so no cycle is created. COPY goes to copyItems; anything
	 * else must be MOVE.
	 */
	public AbstractTransaction dropItemsWith(DefaultConflictResolver conflictResolver, EDropType dropAction,
			TaskProgressListener progressListener, FileName[] destinationPaths, AbstractItem2[] items)
			throws FeedbackException, TransactionFailedException,
			ItemEmptyException, InterruptedException {
		// check for copying the same folder
		if (items.length == 1 && items[0].computeKey().equals(getKey())) {
			// dropping onto myself, ignore
			return null;
		}
		// When given, destination names are paired by position with items.
		assert destinationPaths == null || destinationPaths.length == items.length;
		for (AbstractItem2 item : items) {
			item.loadItem();
		}
		if (dropAction == EDropType.LINK) {
			// dropping a link: no cycles
			return receiveLinks(conflictResolver, progressListener, LinkItem.createElements(items));
		}
		// dropping an original: check for cycles
		for (AbstractItem2 item : items) {
			if (!(item instanceof LinkItem)) {
				AbstractItem real = item.loadItem();
				real.waitUntilReady(0);
				if (real instanceof ContextItem) {
					if (isSameElement((ContextItem) real)) {
						throw new FeedbackException(LocalizedMessages.getString(
								"Error.FileMovement.error.child", real.getElementName(), getElementName()));
					} else if (getKey().equals(real.getKey())) {
						throw new FeedbackException(LocalizedMessages.getString(
								"Error.FileMovement.error.self", real.getElementName()));
					}
				}
			}
		}
		if (dropAction == EDropType.COPY) {
			return copyItems(conflictResolver, progressListener, destinationPaths, items);
		} else {
			assert dropAction == EDropType.MOVE;
			return moveItems(conflictResolver, destinationPaths, items);
		}
	}

	/**
	 * Moves items that must all share one parent, checked by identity in the assert. A drop back
	 * into that parent returns null. Links are cloned and sent as new links; other items send
	 * their elements. One MoveTransaction is submitted but not awaited, and an ElementException is
	 * rethrown as ItemEmptyException.
	 */
	protected AbstractTransaction moveItems(DefaultConflictResolver conflictResolver,
			FileName[] destinationPaths, AbstractItem2... items)
			throws ItemEmptyException, InterruptedException {
		// prepare move operation
		ContextItem source = null;
		for (AbstractItem2 item : items) {
			if (source == null) {
				source = item.getParent();
			} else {
				assert source == item.getParent(): source + "," + item.getParent();
			}
		}
		if (source == this) {
			return null;  // no move necessary
		}
		// countAny counts the links, so with 5 items of which 2 are links, links gets 2 slots and
		// realItems gets 3.
		ElementRecord2[] links = new ElementRecord2[AbstractItem2.countAny(items)];
		BaseElement[] realItems = new BaseElement[items.length - links.length];
		int linkCounter = 0;
		int itemCounter = 0;
		for (AbstractItem2 item : items) {
			if (item instanceof LinkItem) {
				// moving a link: detach link from original
				links[linkCounter++] = (ElementRecord2) ((LinkItem) item).getLinkTarget().clone();
			} else {
				AbstractItem realItem = item.loadItem();
				realItem.waitUntilReady(0);
				realItems[itemCounter++] = realItem.getElement();
			}
		}
		try {
			MoveTransaction transaction = new MoveTransaction((FolderNode) source.getElement(),
					(FolderNode) getElement(), realItems, links, destinationPaths, conflictResolver);
			transaction.submit();
			return transaction;
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}
	
	/**
	 * Creates nothing; it returns a free name. It starts at the localized default folder name and
	 * applies nextCopy until no child of that name exists. Each existsChild check may replace
	 * cachedChild.
	 */
	public String createNewFolder() throws ItemEmptyException {
		try {
			FileName newFileName = new FileName(LocalizedMessages.getString("MParent.9"));
			while (existsChild(newFileName)) {
				newFileName = newFileName.nextCopy();
			}
			return newFileName.getName();
		} catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public SafeFileName getElementName() throws ItemEmptyException
	{
		return (SafeFileName) getElement().getName();
	}

	/**
	 * Whether this folder lies in no other folder, as an account's root.
	 */
	public boolean isRoot() {
		return getParentKey() == null;
	}

	/**
	 * Creates the folder with sync id 0, time to live 0 and no listener.
	 */
	public ShareableItem createChildFolder(String folderName) throws InvalidFileNameException, TransactionExecutionException {
		return createChild(new SafeFileName(folderName), 0l, 0l, null);
	}

	/**
	 * Blocks until the create has run. A silent abort means a folder of that name already exists,
	 * and getExistingKey then leads to that folder instead of a new one.
	 */
	public ShareableItem createChild(SafeFileName name,	long syncId, long timeToLiveInMillis, TransactionListener listener) throws TransactionExecutionException {
		CreateFolderTransaction result = ((FolderNode) getElement()).createChild(name, syncId,
				timeToLiveInMillis, listener);
		try {
			result.awaitExecution();
		} catch (TransactionSilentAbortException e) {
			// ignore, the existing folder is used
		}
		return (ShareableItem) ElementFacade.getInstance().getNodeByKeys(getOwnerKey(),
				result.getExistingKey());
	}
	
	@Override
	public boolean isShared() throws ItemEmptyException {
		try {
			// getElement throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			return getElement().isShared();
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}

	/**
	 * True when a public root lies above this folder or is this folder (FolderNode.getRoot).
	 */
	public boolean hasShareRoot() {
		return getElement().getRoot() != null;
	}

	/**
	 * The item of the public root above this folder; a folder under none is its own share root.
	 */
	public ContextItem getShareRoot() {
		FolderNode root = getElement().getRoot();
		if (root == null) {
			return this;
		}
		return (ContextItem) ElementFacade.getInstance().getNodeByKeys(root.getOwnerKey(), root.getKey());
	}

	public boolean isSharedRoot() throws ItemEmptyException {
		return getElement().isPublicRoot();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	/**
	 * Starts a download for each non-trashed child. A child's FeedbackException is reported to the
	 * view controller as FAILED and the loop goes on; children already present are skipped. Null
	 * is returned because no single download stands for the folder.
	 */
	@Override
	public Download createDownload(ViewController viewController,
			long useBandWidthKBs) throws FeedbackException {
		// download all children
		try {
			waitUntilReady(0);
			for (AbstractItem realChild : (List<AbstractItem>) listItems(false)) {
				try {
					realChild.createDownload(viewController, useBandWidthKBs);
				} catch (FeedbackException e) {
					viewController.onJobStateChanged(null, EJobState.FAILED, e);
				} catch (AlreadyHereDownloadException e) {
					// nothing to do
				}
			}
			return null;
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (InterruptedException e) {
			throw new FeedbackException(e);
		}
	}
	
	 /**
	  * Resolving the name also refreshes cachedChild as a side effect. The interrupt flag is set
	  * again before wrapping, so callers further up can still see the interrupt.
	  */
	 public boolean existsChild(FileName fileName) throws ItemEmptyException
	 {
	 	try {
			resolveChild(fileName);
			return true;
		} catch (TaskFailedException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	 }

	public AbstractItem resolveChild(FileName childName) throws TaskFailedException, InterruptedException
	{
		return resolveChildBy(new FolderMatcher(childName));
	}
	
	/**
	 * Fast path: a cached child that still matches is refreshed against this folder's element and
	 * returned. Otherwise the folder node searches its children, and the found element becomes the
	 * new cachedChild. No match ends in TaskFailedException.
	 */
	public AbstractItem resolveChildBy(FolderMatcher filter) throws TaskFailedException, InterruptedException
	{
		AbstractItem last = cachedChild;
		if (isCachedChild(filter, last)) {
			// renew keys of the cached child
			last.fetch(getElement());
			return last;
		}
		try {
			BaseElement elem = ((FolderNode) getElement()).findMatching(filter);
			cachedChild = ElementFacade.getInstance().fetchByContext(elem);
			return cachedChild;
		} catch (NoMatchFoundException e) {
			throw new TaskFailedException(e, this);
		}
	}

	/**
	 * The cached child counts only if it exists, matches the filter, has an id equal to this
	 * folder's key, and its key is still in this folder's key set. A missing element counts as no
	 * match, which forces a full search.
	 */
	private boolean isCachedChild(FolderMatcher filter, AbstractItem last) {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return last != null
					&& filter.matches(last.getElement())
					&& cachedChild.id().equals(getKey())
					&& getElement().getKeySet().contains(last.getKey());
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * Long.MAX_VALUE as the timeout lets each step wait without limit.
	 */
	public AbstractItem resolvePath(NamePath path) throws NoMatchFoundException, ItemEmptyException, InterruptedException
	{
		return resolvePathWithTimeout(path, Long.MAX_VALUE);
	}
	
	/**
	 * Resolves one name per folder level, recursing into the child folder with the rest of the
	 * path. For a/b/c, this folder resolves a, a resolves b, and b resolves c, which may be of any
	 * type. An empty path returns this folder. A non-folder in the middle of the path raises
	 * TaskFailedException.
	 */
	public AbstractItem resolvePathWithTimeout(NamePath path, long timeoutInMillis) throws NoMatchFoundException, ItemEmptyException, InterruptedException
	{
		if (path.length() == 0) {
			return this;
		}
		assert path.length() > 0;
		FileName sub = path.first();
		AbstractItem subElement = resolveChildBy(
				new TimestampFilter(sub, timeoutInMillis));
		if (path.length() == 1) {
			assert !AppFlags.disabled: "On Cloudbox, only completely uploaded files can be resolved";
			return subElement;
		}
		assert path.length() >= 2;
		if (subElement instanceof ContextItem) {
			return ((ContextItem) subElement).resolvePathWithTimeout(path.tail(), timeoutInMillis);
		} else {
			throw new TaskFailedException(sub, this);
		}
	}

	/**
	 * Reads the element under this item's lock. If the element is not there yet, an
	 * ActivateOnEventListener is left pending on this item and the method returns. If the element
	 * is not unlocked, a ResultDispatcher is scheduled with the current child count. An unlocked
	 * element schedules nothing.
	 */
	public void activate()
	{
		// active resolving.
		BaseElement el;
		synchronized (this) {
			try {
				// getElement throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				el = getElement();
			} catch (ItemEmptyException e) {
				getListeners().addPending(new ActivateOnEventListener(this));
				return;
			}
		}
		if (!el.isUnlocked()) {
			int childCount = el.getChildCount(true);
			
			TaskScheduler.instance.scheduleJittered(0L, 2000, new ResultDispatcher(this, el, childCount));
		}
	}

	/**
	 * @throws PatienceOverException if child data of this context wasn't retrieved within that time
	 */
	public void ensureReady(int timeoutInMillis) throws PatienceOverException, ItemEmptyException, InterruptedException
	{
		((FolderNode) this.waitUntilReady(timeoutInMillis).getElement()).waitForChildren(timeoutInMillis);
	}
	
	/**
	 * @return the keys of all linked items, or null if there is no link set.
	 */
	public ArrayList getLinks()
	{
	    ElementSet ls = getElement().getPageCache();
		if (ls == null) {
			return null;
		} else {
			// Reads getAllElements, while addLinks reads getElements plus the child entries, so
			// the two can differ for the same page cache.
			ElementRecord2[] members = ls.getAllElements();
			ArrayList result = new ArrayList(members.length);
			for (ElementRecord2 element: members) {
				result.add(element.getTargetKey());
			}
			return result;
		}
	}
	
	/**
	 * Registers an ItemStateListener as visitor over the element's entry store; watchRecursively
	 * is passed through to it.
	 */
	public void watchChanges(boolean watchRecursively, ObjectCallback callback) throws ItemEmptyException
	{
		getElement().acceptVisitor(getElement().getEntryStore(), new ItemStateListener(this,
				callback, watchRecursively));
	}

	/**
	 * activate() runs first, so locked folders start loading; the list may be incomplete until
	 * that finishes.
	 */
	public final List listChildren(boolean includeDeleted, boolean addLinks) {
		activate();
		return loadItems(includeDeleted, addLinks);
	}

	/**
	 * @return the loaded items of this context, without links.
	 * @throws ItemEmptyException
	 */
	@SneakyThrows
	public final List listItems(boolean includeDeleted) throws ItemEmptyException {
		try {
			ensureReady(3000);  // this throws an exception if it can't be read
			List children = listChildren(includeDeleted, false);
			final ArrayList realChildren = new ArrayList(children.size());
			for (ObjectIterator iter = new ObjectIterator(children); iter.hasMoreElements();) {
				AbstractItem child = iter.nextElement().loadItem();
				child.waitUntilReady(0);
				if (includeDeleted || !child.isTrashed()) {
					realChildren.add(child);
				}
			}
			return realChildren;
		} catch (PatienceOverException e) {
			throw new ItemEmptyException(e.getMessage());
		}
	}
	
    /**
     * Queries default-type keys, passes them through the optional settings filter and wraps them
     * as items. When addLinks is set, the page-cache links are appended.
     */
    protected final List loadItems(boolean includeDeleted,
            boolean addLinks) {
        List result = wrapKeys(applyFilter(getElement().getKeySet().queryKeys(getElement(), includeDeleted, ElementTypeCodes.DEFAULT_TYPES)));
        return addLinks ? addLinks(result) : result;
    }

    /**
     * With no settings store configured, all keys pass unfiltered.
     */
    private List applyFilter(List elementKeys) {
        SettingsStore2 filter = ElementFacade.settings;
        if (filter != null) {
            return filter.filterChildren(this, elementKeys);
        } else {
            return elementKeys;
        }
    }

    /**
     * @return the items of this context, including links
     */
    public List getChildren(boolean includeGroupElements)
    {
        return listChildren(includeGroupElements, true);
	}
	
	/**
	 * Unlike getChildren, this applies no settings filter and adds no links; only keys of the
	 * masked types are returned.
	 */
	public List getChildrenByMask(boolean includeGroupElements, byte ... mask)
	{
		activate();
		return wrapKeys(getElement().getKeySet().queryKeys(getElement(), includeGroupElements, mask));
	}

	/**
	 * Each key gets its owner key from this folder's element. Output order follows the
	 * collection's iteration order.
	 */
	protected List wrapKeys(Collection elementKeys) {
		List keyKeys = new ArrayList(elementKeys.size());
		for (Iterator iter = elementKeys.iterator(); iter.hasNext();) {
			ElementKey key = (ElementKey) iter.next();
			keyKeys.add(new WrappedItem(this, new KeyKey(
					getElement().getOwnerKeyFor(key), key)));
		}
		return keyKeys;
	}

	/**
	 * Enhances a list of items by a list of links to other items.
	 * @param result the list of original items
	 * @return the list of items, enhanced with linked items
	 */
	public List addLinks(List result)
	{
		ElementSet ls = getElement().getPageCache();
		if (ls == null) {
			return result;
		}
		ElementRecord2[] files = ls.getElements();
		for (ElementRecord2 member: files) {
			result.add(new LinkItem(this, member));
		}
		SerializedElement[] sublinks = ls.getChildEntries();
		for (SerializedElement element : sublinks) {
			ElementRecord2 link = element.getElement();
			result.add(new LinkItem(this, link));
		}
		return result;
	}

	/**
	 * Calls activate() first, unlike hasChildren, which counts whatever the element holds now.
	 */
	public int getChildCount()
	{
		activate();
		return getElement().getChildCount(isGroupElement());
	}

	public boolean hasChildren() throws ItemEmptyException
	{
		return getElement().getChildCount(isGroupElement()) > 0;
	}
	
	/**
	 * Tests whether any key of type GROUP_A is present, after activating this folder.
	 */
	public boolean hasBinFlag() throws ItemEmptyException
	{
		activate();
		return getElement().getKeySet().matchesAnyType(isGroupElement(), ElementTypeCodes.GROUP_A);
	}
	
	@Override
	public SizeInfo getSizeInfo()
	{
		return calculateSize(SizeInfo.getDefaultTimeout());
	}
	
	/**
	 * Calculates various metrics about the size of this item or the subtree
	 * of this item
	 * @param timeoutInMillis the maximum time within which results should be
     *            delivered.
	 */
	public SizeInfo calculateSize(long timeoutInMillis)
	{
		activate();
		final SizeInfo result = new SizeInfo();
		result.setTimeoutMillis(timeoutInMillis);
		accumulateSize(result);
		return result;
	}
	
	/**
	 * Depth-first sum that stops descending once checkTimeout fails. Subfolders recurse and bump
	 * the retry count. Each FilePreview adds one to the transferred count and its size. A child
	 * that cannot be read marks the result as timed out instead of failing, which later shows as a
	 * "> " prefix.
	 */
	private void accumulateSize(final SizeInfo result)
	{
		if (!result.checkTimeout()) {
			return;
		}
		ObjectIterator children = new ObjectIterator(getChildren(isGroupElement()));
		while (children.hasMoreElements()) {
			AbstractItem2 child = children.nextElement();
			try {
				// getSize throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				if (child.computeKey().getElementType() == 19) {
					// elements of type 19 are not counted
					continue;
				}
				AbstractItem realChild = child.loadItem();
				if (realChild instanceof ContextItem) {
					// Type 18 keys on folders are logged with a stack trace, but the folder is
					// still summed.
					if (child.computeKey().getElementType() == 18)
					{
						log.error("calculateSize", new Exception("Strange key: " + 
								realChild + ", " + realChild.getKey() + ", " + child.computeKey()));
					}
					((ContextItem) realChild).accumulateSize(result);
					result.incrementRetries();
				} else if (realChild instanceof FilePreview) {
					result.addTransferred(1L);
					result.addSize(((FilePreview) realChild).getSize());
				}
			} catch (ItemEmptyException e) {
				// the size is incomplete
				result.setTimedOut(true);
			}
		}
	}

	/**
	 * Child queries pass this as includeDeleted, so a trashed folder lists its deleted children
	 * and a live one does not.
	 */
	public boolean isGroupElement()
	{
		return isTrashed();
	}

	/**
	 * Returns the child count, not a byte size.
	 */
	@Override
	public long getSize()
	{
		activate();
		return getElement().getChildCount(isGroupElement());
	}
	
	/**
	 * Only the latest version, Long.MAX_VALUE, gets a summary; every other version returns null.
	 * With 1 file the text is the one-item message plus the size. With 3 files and a timeout it is
	 * "> " plus the plural message, with its spaces turned into no-break spaces, then a normal
	 * space, then the size in brackets, so a line can wrap only between count and size.
	 */
	@Override
	public String getContentHashAt(long version)
	{
		if (version == Long.MAX_VALUE) {
			final SizeInfo size = getSizeInfo();
			if (size == null) {
				return null;
			}
			if (size.getTransferred() == 1)  {
				return (size.isTimedOut() ? "> " : "")
						+ LocalizedMessages.getString("MParent.oneitem")
						+ " ("+ ByteFormat.formatByteSize(size.getSize()) +")";
			} else {
				return ((size.isTimedOut() ? "> " : "")
					+ LocalizedMessages.getString("MParent.items", size.getTransferred())).replaceAll(" ", "\u00a0")
					+ " "
					+ ("(" + ByteFormat.formatByteSize(size.getSize()) + ")").replaceAll(" ", "\u00a0");
			}
		} else {
			return null;
		}
	}

    public AbstractTransaction deleteItem(boolean force, AbstractItem2 item) throws ItemEmptyException
	{
		try {
			// deleteItemsWith passes a listener's TaskAbortedException on undeclared; this lets it
			// be caught
			if (false) {
				throw (TaskAbortedException) null;
			}
			// Goes through deleteItems, so the item is moved to the bin by default.
			return deleteItemFrom(new NoOpProgressListener(), force, item);
		} catch (TaskAbortedException e) {
			// this is NoOp
			throw new ApplicationRuntimeException(e);
		}
	}

    public final AbstractTransaction deleteItemFrom(
            TaskProgressListener progressListener, boolean force,
            AbstractItem2 item) throws TaskAbortedException {
        return deleteItems(progressListener, force, Collections
                .singletonList(item));
    }

	public AbstractTransaction deleteItems(TaskProgressListener progressListener,
			boolean force, List items) {
		// Uses the current server time as the sync id.
		return deleteItemsWith(progressListener, EDeleteType.MOVE_TO_BIN, ServerClock
				.currentServerMillis(), force, items);
	}

	@SneakyThrows
	public AbstractTransaction deleteItemsWith(TaskProgressListener progressListener,
			EDeleteType deleteType, long optSyncId,
			boolean force, List items) {
        if (items == null || items.size() <= 0 || deleteType == EDeleteType.NONE) {
            // no items to be deleted
            return null;
        } else if (deleteType == EDeleteType.MOVE_TO_BIN && isTrashed()) {
            // items of a context within the bin are not moved to the bin again
            return null;
        } else {
            AbstractTransaction result = null;
            // collect keys to be deleted
            ArrayList deleteKeys = new ArrayList();
            ArrayList removeFromBinKeys = new ArrayList();
            ArrayList moveToBinKeys = new ArrayList();
            ArrayList deleteLinks = new ArrayList();
            ArrayList movableFolders = new ArrayList();
            ItemEmptyException backlog = null;

            // Evaluate for every item what delete type will be an opt
            for (ObjectIterator iterator = new ObjectIterator(items); iterator.hasMoreElements();) {
                AbstractItem2 item = iterator.nextElement();
                if (item instanceof LinkItem) {
                    deleteLinks.add(((LinkItem) item).getLinkTarget());
                } else {
                    AbstractItem realItem = item.loadItem();
                    try {
                        realItem.waitUntilReady(20000);
                        // Each item may turn the requested type into another; any outcome other
                        // than the three listed adds nothing for it.
                        EDeleteType optDeleteType = realItem.resolveDeleteType(deleteType);
                        switch (optDeleteType) {
                            case DIRECT:
                                deleteKeys.add(item.getKey());
                                break;
                            case MOVE_TO_BIN:
                                moveToBinKeys.add(item.getKey());
                                break;
                            case REMOVE_FROM_BIN:
                                removeFromBinKeys.add(item.getKey());
                                break;
                            default:
                                break;
                        }

                        if (realItem instanceof ContextItem) {
                            // added the possibly resolved path to the context as a new wrapped item.
                            movableFolders.add(new WrappedItem(item.getContext(),
                                    item.getFullKey()));
                        }
                    } catch (ItemEmptyException e) {
                        // An item already deleted has nothing to wait for, so it goes straight to
                        // removal from the bin or to direct deletion.
                        if (e.isDeleted()) {
                            if (deleteType == EDeleteType.REMOVE_FROM_BIN) {
                                removeFromBinKeys.add(item.getKey());
                            } else {
                                deleteKeys.add(item.getKey());
                            }
                        } else {
                            // Only the last such failure is kept and thrown.
                            backlog = e;
                        }
                    }
                }
            }

            for (Iterator iterator = movableFolders.iterator(); iterator.hasNext();) {
                AbstractItem2 item = (AbstractItem2) iterator.next();
                try {
                    ContextItem realItem = (ContextItem) item.loadItem();
                    realItem.ensureReady(20000);
                    // A move to the bin leaves children that are already binned out; other delete
                    // types include them.
                    boolean includeGroup = EDeleteType.MOVE_TO_BIN != deleteType;
                    List children = realItem.listChildren(includeGroup, false);
                    AbstractTransaction delResult = realItem.deleteItemsWith(
                                    progressListener, deleteType,
                                    optSyncId, force, children);
                    if (delResult != null) {
                        result = delResult;
                    }
                } catch (ItemEmptyException itemEmptyException) {
                    if (itemEmptyException.doesNotExist()) {
                        // No more deleting required here.
                        continue;
                    }
                    throw itemEmptyException;
                } catch (PatienceOverException patienceOverException) {
                    throw new ItemEmptyException(patienceOverException);
                }
            }

            if (progressListener != null) {
                progressListener.setMax(items.size());
                progressListener.setDetailText(LocalizedMessages.getString(
                        "MParent.DeletingItems", items.size(),
                        getDisplayName()));
            }

            // The order is fixed: bin moves first, then direct deletes with the collected links,
            // then bin removals; each pass keeps the last transaction it started.
            result = deleteChunk(result, progressListener, moveToBinKeys, new ArrayList(),
                                    EDeleteType.MOVE_TO_BIN, optSyncId,
                                    force);
            result = deleteChunk(result, progressListener, deleteKeys,
                                    deleteLinks, EDeleteType.DIRECT,
                                    optSyncId, force);
            result = deleteChunk(result, progressListener, removeFromBinKeys,
                                    new ArrayList(),
                                    EDeleteType.REMOVE_FROM_BIN, optSyncId,
                                    force);
            if (backlog != null) {
                throw backlog;
            }
            return result;
        }
	}
	
	/**
	 * Deletes the given keys and links in chunks of at most 1000 keys.
	 * @return the last transaction that was started, or the given one
	 * @throws ItemEmptyException
	 * @throws InterruptedException 
	 */
	protected final AbstractTransaction deleteChunk(AbstractTransaction result, TaskProgressListener progressListener,
         List elementsToBeDeleted, ArrayList elementsToRemove,
         EDeleteType deleteType, long optSyncId, boolean force)
         throws ItemEmptyException, InterruptedException, TransactionExecutionException {
		while (elementsToBeDeleted.size() > 1000) {
			List sublist = elementsToBeDeleted.subList(0, 1000);
			elementsToBeDeleted = elementsToBeDeleted.subList(1000, elementsToBeDeleted.size());
			result = deleteChunk(result, progressListener, sublist, new ArrayList(), deleteType, optSyncId, force);
		}
		if (elementsToBeDeleted.size() > 0 || elementsToRemove.size() > 0) {
			AbstractTransaction addedResult = deleteKeys((ElementKey[]) elementsToBeDeleted.toArray(new ElementKey[0]),
					(ElementRecord2[]) elementsToRemove.toArray(new ElementRecord2[0]), deleteType, optSyncId);
			if (addedResult != null) {
				result = addedResult;
				if (AppFlags.disabled) {
					result.awaitCompletion();
				} else if (progressListener != null) {
					try {
						if (force) {
							AppContext.getSession().getSyncService().setPriority(10);
						}
						result.awaitExecution();
					} catch (TransactionSilentAbortException e) {
						// ignore delete transaction failure
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Starts the transaction that deletes the given keys and links in the
	 * way given by the delete type.
	 * @return the started transaction, or null if nothing is to be done
	 */
	protected AbstractTransaction deleteKeys(ElementKey[] deleteKeys, ElementRecord2[] deleteLinks, 
			EDeleteType type, long optSyncId) throws ItemEmptyException, InterruptedException {
		if (deleteLinks.length == 0 && deleteKeys.length == 0) {
			return null;
		} else {
			AbstractTransaction result;
			switch (type) {
			case DIRECT:
				result = new DeleteElementsTransaction(getElement(), deleteKeys,
						deleteLinks).submit();
				break;
			case MOVE_TO_BIN:
				assert deleteLinks == null || deleteLinks.length == 0;
				if (isTrashed()) {
					return null;
				}
				ChangeAccessOperation changeAccess = new ChangeAccessOperation(getOwnerKey(),
						getKey(), true, optSyncId, deleteKeys);
				changeAccess.submit();
				result = changeAccess;
				break;
			case REMOVE_FROM_BIN:
				try {
					assert deleteLinks == null || deleteLinks.length == 0;
					DeleteKeysOperation delete = new DeleteKeysOperation(
							(RecycleBin) getOwnerAccount().loadSpecialElement().getElement(),
							getElement(), deleteKeys);
					delete.submit();
					result = delete;
				} catch (BaseFailureException e) {
					throw new ApplicationRuntimeException(e);
				}
				break;
			default:
				throw new ApplicationRuntimeException();
			}
			return result;
		}
	}
	
	public void createLink(ElementRecord2 link, FileName name)
    {
	    // The link goes in under the given name; a clash of names is settled by renaming.
	    ElementRecord2 named = link.clone();
	    named.setContent(name);
	    new AddLinksTransaction(new DefaultConflictResolver(), (FolderNode) getElement(), new ElementRecord2[] { named }).submit();
    }

	public AbstractTransaction linkChild(AbstractItem item, FileName fileName)
            throws TransactionFailedException
    {
		// An item of this folder is renamed in place (Message107); any other item is linked here.
		if (getKey().equals(item.getElement().id())) {
			return new Message107(getElement().getOwnerKey(), item.getKey(), getKey(), fileName).submit();
		}
		return new AddLinksTransaction(new DefaultConflictResolver(), (FolderNode) getElement(), new ElementRecord2[] {
				new ElementRecord2(item.getKey(), fileName, getKey(), item.getElement().getAccessInfoFor()) }).submit();
    }

	/**
	 * Built from getChildren, so links are included and the flag acts as includeDeleted.
	 */
	public AbstractItem2[] listItemsArray(boolean includeDeleted)
			throws ItemEmptyException, PartialGroupAccessItemException {
		return (AbstractItem2[]) getChildren(includeDeleted).toArray(new AbstractItem2[0]);
	}
	
	public EContextStatus getContextStatus()
	{
		return null;
	}

	public abstract EScope getScope(EPerspective perspective);
	
	public abstract EScope getDefaultScope();

	/**
	 * Looks the key up in the context of this folder's element.
	 */
	public AbstractItem getChildByKey(ElementKey key) throws ItemEmptyException {
		return (AbstractItem) ElementFacade.getInstance().getNodeInContext(getElement(), key);
	}

	public boolean canBeEmptied() throws ItemEmptyException
	{
		return false;
	}
	
	public boolean supportsChildren()
	{
		return true;
	}

	/**
	 * Ensures that all keys are loaded
	 * @throws ItemEmptyException 
	 */
	public void ensureKeysLoaded() throws CryptreeException, ItemEmptyException
	{
		try {
			((FolderNode) getElement()).loadAllKeys();
		} catch (ElementException e) {
			throw new ItemEmptyException(e);
		}
	}

	/**
	 * Changes the access of the given children within a transaction,
	 * recursively if requested.
	 */
	public void moveChildren(boolean recursive, AbstractItem2 ... specifiedChildren) throws TransactionExecutionException {
		assert !isTrashed();
		if (specifiedChildren.length > 0) {
			AbstractItem2.loadAllArray(specifiedChildren);
			ChangeAccessOperation changeAccess = new ChangeAccessOperation(getOwnerKey(),
					getKey(), false, 0L, 
					AbstractItem2.keysOf(specifiedChildren));
			changeAccess.submit();
			changeAccess.awaitExecution();
			if (recursive) {
				for (AbstractItem2 child: specifiedChildren) {
					if (child.getKey().isParentType()) {
						final ContextItem contextChild = (ContextItem) child.loadItem();
						contextChild.moveChildren(true, (AbstractItem2[]) contextChild.listChildren(true, false).toArray(new AbstractItem2[0]));
					}
				}
			}
		}
	}

	/**
	 * Reports the isValid result of this folder's key set.
	 */
	public boolean hasPendingSync() {
		return getElement().getKeySet().isValid();
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Folder content backed by a context item. Its children are the items the file system's filters
 * let through.
 */
public class DirectoryContent extends ItemFile implements FolderContent {

	private static final Logger log = LoggerFactory.getLogger(DirectoryContent.class);

	public DirectoryContent(FsiFileSystem fileSystem, ContextItem item) {
		super(fileSystem, item);
	}

	@Override
	protected ContextItem getItem() {
		return (ContextItem) super.getItem();
	}

	/**
	 * A vanished item is reported as read-only so no write is attempted.
	 */
	public synchronized boolean isReadOnly() {
		try {
			return !getItem().can(EWriteAccessType.WRITE) || getItem().isReadOnlyAccess();
		} catch (ItemEmptyException e) {
			return true;
		}
	}

	public boolean canCreateFiles() {
		try {
			return getItem().can(EWriteAccessType.ADD_FILES);
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	public boolean canCreateFolders() {
		try {
			return getItem().can(EWriteAccessType.CREATE_FOLDERS);
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * The filtering runs under the file-system lock; wrapping the results happens outside it.
	 */
	public Collection getChildren() throws IOException {
		List items;
		try {
			List children = getItem().listItems(false);
			synchronized (syncLock) {
				items = ItemFilter.filterAccessible(log, syncLock, children);
			}
			Collection result = new ArrayList(items.size());
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				result.add(ItemInfoBase.create(syncLock, (AbstractItem) it.next()));
			}
			return result;
		} catch (ItemEmptyException e) {
			throw wrapIOException(e);
		} catch (InterruptedException e) {
			// Interruption is reported as an InterruptedIOException, as SearchContextFolder does.
			throw (IOException) (new InterruptedIOException()).initCause(e);
		}
	}

	@Override
	public String toString() {
		return "DirectoryContent[" + getItem() + "]";
	}
}

/*
 * Presents one search context as a virtual folder entry of an FsiFileSystem. getChildren picks the
 * item list for the context, filters it for access while holding the file system's lock, and wraps
 * each item with ItemInfoBase.create; model failures come out as IOExceptions. Only the MY_FILES
 * context is writable. The entry reports itself as neither a folder nor renamable, and its name
 * and path come from the context's identifier.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ESearchContext;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchContextFolder implements FolderContent, ContainerItemInfo {
	private static final Logger log = LoggerFactory.getLogger(SearchContextFolder.class);
	private final ESearchContext context;
	private final FsiFileSystem owner;

	public SearchContextFolder(FsiFileSystem owner, ESearchContext context) {
		this.context = context;
		this.owner = owner;
	}

	/**
	 * SneakyThrows lets the IOExceptions built in the catch blocks escape, although getChildren
	 * declares none.
	 */
	@SneakyThrows
	public Collection getChildren() {
		Collection list = new ArrayList();

		try {
			Object ignored = null;
			List items;
			// Fetching and filtering run under the owner's monitor, so they never interleave with
			// other code that synchronizes on the same file system.
			synchronized(this.owner) {
				items = ItemFilter.filterAccessible(log, this.owner, getItems());
			}

			AbstractItem item;
			// The update clause adds each item after the body assigns it, so every filtered item
			// is wrapped once, in order.
			for(Iterator iterator = items.iterator(); iterator.hasNext(); list.add(ItemInfoBase.create(this.owner, item))) {
				item = (AbstractItem)iterator.next();
			}

			return list;
		} catch (ItemEmptyException e) {
			throw ItemFile.wrapIOException(e);
		} catch (InterruptedException e) {
			throw (IOException)(new InterruptedIOException()).initCause(e);
		}
	}

	private List getItems() throws ItemEmptyException {
		switch(this.context) {
		case MY_FRIENDS:
			return ElementFacade.getRootFolder().getFriendItems();
		case MY_GROUPS:
			return ElementFacade.getRootFolder().getGroupItems();
		// Any context other than the two named ones, MY_FILES included, lists the account's items
		// with listItems(false).
		default:
			return ElementFacade.getAccountSettings().listItems(false);
		}
	}

	public long getLastModified() {
		return System.currentTimeMillis();
	}

	public void setLastModified(long time) {
	}

	public boolean isReadOnly() {
		return this.context != ESearchContext.MY_FILES;
	}

	public boolean canRename() {
		return false;
	}

	public boolean isWritable() {
		return !this.isReadOnly();
	}

	public FileName getItemInfo() {
		return this.context.getIdentifier();
	}

	public boolean isFolder() {
		return false;
	}

	public NamePath getPath() {
		return new NamePath(this.getItemInfo());
	}
}

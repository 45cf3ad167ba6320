/*
 * Browser context for one friend's home list, named after that friend and picked by index in the
 * owning root folder. It keeps a snapshot of the folder's filtered entries and subscribes to the
 * folder's listeners. On each event it rebuilds the snapshot and then notifies that it has loaded,
 * and dispose unsubscribes it. Status, key, write scope and refresh are delegated to the folder.
 * The parent is always a new friends context, and the handle is built from the name and index.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

public class FriendsHomeContext extends FileContext implements ElementSource, MetaEventListener  {

	private RootFolder owner;

	private int index;

	private ItemList3 cache;

	public FriendsHomeContext(RootFolder owner, int index) {
		super(owner.getFriendName(index));
		this.index = index;
		this.owner = owner;
		owner.getListeners().addWeak(this);
		// getChildCount and getItems read this snapshot until the next event replaces it.
		cache = new ItemList3(owner.getFilteredEntries(index));
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public String getUrl() {
		return InstallConfig.buildUrl(getScope(), null, (byte) 0);
	}

	@Override
	public FileContext getParentContext() throws NotLoggedInModelException {
		return new FriendsContext();
	}

	@Override
	public NamedNode createHandle() {
		return new FriendsItemSource(getName(), index);
	}

	@Override
	public ElementSource getDelegate() {
		return this;
	}

	@Override
	public void refresh() {
		owner.refresh();
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.FRIENDS;
	}

	@Override
	public EScope getScope() {
		return EScope.FRIENDS_HOME;
	}

	public int getChildCount() {
		return cache.size();
	}

	@Override
	public EContextStatus getContextStatus() {
		return owner.getContextStatus();
	}

	public ElementKey getContainerKey() throws ItemEmptyException {
		return owner.getKey();
	}

	public EWriteAccessScope getWriteAccessScope() throws ItemEmptyException {
		return owner.getWriteAccessScope();
	}

	@Override
	public ItemList3[] getItems(boolean cacheOnly) {
		return new ItemList3[] { cache };
	}

	/**
	 * Every event rebuilds the whole list, whatever its type. If the entries throw
	 * ItemEmptyException, the old snapshot stays and no notification is sent.
	 */
	public void onEvent(ElementHolder publisher, EEventType eventType, Object arg) {
		try {
			// getFilteredEntries throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// reload the entries
			cache = new ItemList3(owner.getFilteredEntries(index));
			// notify GUI
			notifyLoaded(true);
		} catch (ItemEmptyException e) {
			// ignore
		}
	}

	@Override
	protected void dispose() {
		owner.getListeners().removeWeak(this);
	}

}

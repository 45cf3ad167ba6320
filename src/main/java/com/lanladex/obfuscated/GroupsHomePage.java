package com.lanladex.obfuscated;

// The home context of the Groups perspective that EPerspective and EScope open: the groups of the logged-in user, listed from the session's root folder.

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Lists the groups of the logged-in user and reloads them whenever the root folder publishes an
 * event. Like the friends home it is read-only.
 */
public class GroupsHomePage extends FileContext implements ElementSource, MetaEventListener {

	private final RootFolder owner;

	private ItemList3 cache;

	/**
	 * @throws NotLoggedInModelException
	 *             no user is logged in.
	 */
	public GroupsHomePage() throws NotLoggedInModelException {
		super(EPerspective.GROUPS.getName());
		if (!ClientSession2.getSearchEngine().isLoggedIn()) {
			throw new NotLoggedInModelException();
		}
		owner = ElementFacade.getRootFolder();
		// Removed again in dispose.
		owner.getListeners().addWeak(this);
		cache = new ItemList3(listGroups());
	}

	private ArrayList listGroups() {
		final ArrayList l = new ArrayList();
		for (final Iterator it = owner.getKeySet().iterator(); it.hasNext();) {
			l.add(new WrappedItem(this, (ElementKey) it.next()));
		}
		return l;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public String getUrl() {
		return InstallConfig.buildUrl(getScope(), null, (byte) 0);
	}

	@Override
	public NamedNode createHandle() {
		return new ProxyPerspective(this, EPerspective.GROUPS.getName());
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
		return EPerspective.GROUPS;
	}

	@Override
	public EScope getScope() {
		return EScope.GROUPS_HOME;
	}

	public int getChildCount() {
		return cache.size();
	}

	@Override
	public EContextStatus getContextStatus() {
		return EContextStatus.GROUPS_HOME;
	}

	public ElementKey getContainerKey() {
		return owner.getKey();
	}

	/**
	 * Groups are joined and left through their own actions, never by dropping into the home.
	 */
	public EWriteAccessScope getWriteAccessScope() {
		return EWriteAccessScope.NONE;
	}

	@Override
	public ItemList3[] getItems(boolean cacheOnly) {
		return new ItemList3[] { cache };
	}

	public void onEvent(ElementHolder publisher, EEventType eventType, Object arg) {
		// reload the groups and notify the GUI
		cache = new ItemList3(listGroups());
		notifyLoaded(true);
	}

	@Override
	protected void dispose() {
		owner.getListeners().removeWeak(this);
		super.dispose();
	}
}

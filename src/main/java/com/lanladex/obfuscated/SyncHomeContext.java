/*
 * Context for the sync-home scope that holds no content: no children, no items, not visible and a
 * refresh that does nothing, with itself as its ElementSource. Its constructor throws
 * NotLoggedInModelException when looking up the account settings fails with ItemEmptyException.
 * The container key comes from the root folder on each call, and the write scope is fixed to
 * READER.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

public class SyncHomeContext extends FileContext implements ElementSource {
	
	public SyncHomeContext() throws NotLoggedInModelException {
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The result is discarded; the call only checks that account settings can be found.
			ElementFacade.getAccountSettings();
		} catch (ItemEmptyException e) {
			throw new NotLoggedInModelException();
		}
	}
	
	@Override
	public NamedNode createHandle() {
		return new SyncPerspective(EPerspective.SYNC.getName());
	}
	
	@Override
	public ElementSource getDelegate() {
		return this;
	}
	
	@Override
	public EPerspective getPerspective() {
		return EPerspective.SYNC;
	}
	
	@Override
	public EScope getScope() {
		return EScope.SYNC_HOME;
	}

	public int getChildCount() {
		return 0;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void refresh() {
	}

	public ElementKey getContainerKey() throws ItemEmptyException {
		// Looks the root folder up on each call, so this can throw ItemEmptyException.
		return ElementFacade.getRootFolder().getKey();
	}

	public EWriteAccessScope getWriteAccessScope() {
		return EWriteAccessScope.READER;
	}

	@Override
	public ItemList3[] getItems(boolean recursive) {
		// Returns a new empty array whatever recursive is.
		return new ItemList3[0];
	}

	@Override
	public EContextStatus getContextStatus() {
		return EContextStatus.SYNC_HOME;
	}

	@Override
	public String getUrl() {
		// Builds the URL from the scope alone, with no item and a zero byte.
		return InstallConfig.buildUrl(EScope.SYNC_HOME, null, (byte) 0);
	}
	
}

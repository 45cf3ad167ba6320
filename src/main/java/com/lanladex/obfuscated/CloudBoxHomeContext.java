/*
 * Supplies the home context for the CLOUDBOX perspective and scope, with two behaviours chosen by
 * the static AppFlags.verbose flag. When the flag is on, the constructor fetches an Element3 for
 * the pending session's key, and getItems, refresh and getDelegate go through it. When the flag is
 * off, items come from the root folder's special list and refresh goes to the root folder. The
 * delegate is set only if the flag is on when the constructor runs, but every other method tests
 * the flag again on each call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CloudBoxHomeContext extends FileContext implements ElementSource {

	/**
	 * Null unless AppFlags.verbose was on when the constructor ran.
	 */
	private Element3 delegate;

	public CloudBoxHomeContext() {
		if (AppFlags.verbose) {
			this.delegate = (Element3) ElementFacade.getInstance()
					.getElementItem(
							AppContext.getIdentity().getSessionManager().getPendingSession()
									.getKey());
		}
	}

	@Override
	public NamedNode createHandle() {
		return new CloudboxPerspective(EPerspective.CLOUDBOX.getName());
	}

	@Override
	public ElementSource getDelegate() {
		// With the flag off, this object serves as its own source.
		return AppFlags.verbose ? this.delegate : this;
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.CLOUDBOX;
	}

	@Override
	public EScope getScope() {
		return EScope.CLOUDBOX_HOME;
	}

	@Override
	public String getUrl() {
		return InstallConfig.buildUrl(EScope.CLOUDBOX_HOME,
				null, (byte) 0);
	}

	public EWriteAccessScope getWriteAccessScope() {
		return EWriteAccessScope.READER;
	}

	@Override
	public ItemList3[] getItems(
			boolean useCacheIfSameContainer) throws ItemEmptyException {
		// Raw list that holds WrappedItem objects on one path and the delegate's child items on
		// the other.
		ArrayList items = new ArrayList();

		if (!AppFlags.verbose) {
			Iterator keys = ElementFacade.getRootFolder().getSpecialList()
					.iterator();

			while (keys.hasNext()) {
				ElementKey key = (ElementKey) keys.next();

				items.add(new WrappedItem(null, key));
			}
		} else {
			try {
				// Direct children matching mask byte 27 are added last, after any expanded folder
				// contents.
				List children = this.delegate.getChildrenByMask(false,
						new byte[] { 27 });
				Collection folders = this.delegate.getChildrenByMask(false,
						new byte[] { 26 });

				// A single folder entry is expanded into its own children.
				if (folders.size() == 1) {
					assert folders.iterator().hasNext();

					ContextItem folder;

					(folder = (ContextItem) ((AbstractItem2) folders.iterator()
							.next()).loadItem()).waitUntilReady(0);
					items.addAll(
							folder.getChildrenByMask(false, ElementTypeCodes.GROUP_A));
				}

				// With zero folders or two or more, no folder contents are added and only these
				// children appear.
				items.addAll(children);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		// Always exactly one list, which matches getChildCount returning 1.
		return new ItemList3[] { new ItemList3(items) };
	}

	public int getChildCount() {
		return 1;
	}

	@Override
	public EContextStatus getContextStatus() {
		return EContextStatus.CLOUDBOX_HOME;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	public ElementKey getContainerKey()
			throws ItemEmptyException {
		// Always the root folder's key, whichever path the flag selects.
		return ElementFacade.getRootFolder().getKey();
	}

	@Override
	public void refresh() {
		if (AppFlags.verbose) {
			this.delegate.refresh();
		} else {
			ElementFacade.getRootFolder().refresh();
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;

final class PathHolder implements PathVisitor {
	private NamePath path;
	private boolean pathRequested;
	final AbstractItem owner;

	PathHolder(AbstractItem item) {
		owner = item;
	}

	/**
	 * Throws until the path arrives. A request made before then causes PATH_ARRIVED to be
	 * dispatched when the path is set.
	 */
	public synchronized NamePath getPath() throws ItemEmptyException {
		if (path == null) {
			// remember the request so that an event is fired once the path arrives
			pathRequested = true;
			throw new ItemEmptyException("Path not ready");
		}
		return path;
	}

	public synchronized void onSuccess(NamePath namePath) {
		this.path = namePath;

		// Fires only if someone asked before arrival. An empty-item error during dispatch is
		// ignored.
		if (pathRequested) {
			try {
				// getElement throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				AppContext.getSession().getEventManager().fireOn(owner.getElement(), namePath, EEventType.PATH_ARRIVED);
			} catch (ItemEmptyException ex) {
			}
		}
	}

	public void onError(ElementException e) {
		
	}
}

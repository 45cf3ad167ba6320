package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * Hands the relation notifications that came back with a committed transaction to the logged-in
 * user's watcher, which sorts them into offers and removals.
 */
class ItemsUpdateTask implements Runnable {

	final AbstractTransaction owner;

	private final ChangeEvent[] events;

	ItemsUpdateTask(AbstractTransaction owner, ChangeEvent[] events) {
		this.owner = owner;
		this.events = events;
	}

	public void run() {
		try {
			// getShareState throws NotLoggedInException undeclared; this lets it be caught
			if (false) {
				throw (NotLoggedInException) null;
			}
			AppContext.getIdentity().getSessionManager().getShareState().process(events);
		} catch (NotLoggedInException e) {
			// the user logged out before they came: nothing to do without a session
		}
	}
}

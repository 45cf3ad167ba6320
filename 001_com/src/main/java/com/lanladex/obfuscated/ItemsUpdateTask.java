package com.lanladex.obfuscated;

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
		AppContext.getIdentity().getSessionManager().getShareState().process(events);
	}
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * Runnable that detaches group clearances through the session's clearance manager.
 */
class DetachTask implements Runnable {
	final EventManager owner;
	private final GroupClearances element;

	DetachTask(EventManager manager, GroupClearances clearances) {
		owner = manager;
		element = clearances;
	}

	@Override
	public void run() {
		try {
			AppContext.getSession().getClearanceManager().detach(element);
		} catch (NotLoggedInException e) {
			// nothing to do without a session
		}
	}
}

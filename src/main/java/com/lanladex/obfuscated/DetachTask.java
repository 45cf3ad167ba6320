package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * Runnable that detaches group clearances from the session's clearance registry (ElementCache).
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
			// the clearance registry declares no NotLoggedInException; this keeps the catch valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			AppContext.getSession().getListeners().remove(element);
		} catch (NotLoggedInException e) {
			// nothing to do without a session
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

/**
 * Loads a group the share group takes, off the caller's thread, and lets it register its
 * clearances (GroupElement2.checkAdminClearances): what its members share with it then opens. Run
 * for each group at the sign-in (SessionManager.applyProfile) and for a group joined
 * (InvitationAction).
 */
class GroupClearanceCheck implements Runnable {
	private final ElementKey group;

	GroupClearanceCheck(ElementKey group) {
		this.group = group;
	}

	public void run() {
		try {
			// getEntry throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			((GroupElement2) AppContext.getSession().getTransactionalCache().getEntry(null, new KeyKey(group))).checkAdminClearances();
		} catch (ElementException e) {
			// a group that cannot be loaded has no clearances to register
		}
	}
}

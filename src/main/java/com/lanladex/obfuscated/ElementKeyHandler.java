package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementKeyHandler extends FutureResult implements ElementKeysHandler, ElementKeyListener2 {
	
	final AppSettings host;

	ElementKeyHandler(AppSettings host) {
		this.host = host;
	}
	
	public void keysChanged(ElementKey[] keys) {
		acceptElementKeys(keys);
	}

	/**
	 * The keys are kept in the online time log of this machine before the future completes, so waiters see them stored.
	 */
	public void acceptElementKeys(ElementKey[] keys) {
		host.getOnlineTimeLog().setElementKeys(host.appContext, keys);
		super.complete(keys);
	}

}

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
	 * Keys are added to the session before the future completes, so waiters see them registered.
	 */
	public void acceptElementKeys(ElementKey[] keys) {
		host.getSession().addKeys(host.serverRef, keys);
		super.complete(keys);
	}

}

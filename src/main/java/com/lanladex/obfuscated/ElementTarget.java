package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * The answer to the login's name request (StringElement, answered by an ElementKeyPairPacket): the
 * user's key as the target, and the key of his root folder as the result; the target is null when
 * no user has the name.
 */
class ElementTarget extends FutureResult implements ElementKeyListener3 {
	final LoginHandler owner;
	private ElementKey target;

	ElementTarget(LoginHandler owner) {
		this.owner = owner;
	}

	public synchronized void onKeyChange(ElementKey current, ElementKey replacement) {
		target = current;
		complete(replacement);
	}

	public synchronized ElementKey getTarget() {
		return target;
	}

	/**
	 * Blocks until the keys arrive, passing a failure on, as ElementKeyList2.fetch does.
	 */
	public Object fetch() throws SerializableException, ConnectionException {
		return awaitResult();
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * The key under which the persistent transaction queue keeps a transaction: the user it was
 * queued for. It is attached to the transaction when the queue hands it out again.
 */
class UserAttachment {

	final ElementKey user;

	UserAttachment(ElementKey user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UserAttachment && ((UserAttachment) obj).user.equals(user);
	}

	@Override
	public int hashCode() {
		return user.hashCode();
	}

	@Override
	public String toString() {
		return "UserAttachment[" + user + "]";
	}
}

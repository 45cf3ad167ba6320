/*
 * Attachment carrying a username and password that unlock a folder element when decryption is
 * requested.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

public class LoginCredentials implements Attachment {
	private ElementKey key;
	private String username, password;
	
	public LoginCredentials(ElementKey key, String username, String password) {
		this.key = key;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * The node must be a FolderElement; any other type fails the cast with a ClassCastException.
	 */
	@Override
	public void decrypt(Element2 node) throws ElementUndecryptableException {
		((FolderElement)node).unlockWith(username, password);
	}

	@Override
	public boolean isDecryptable(ElementKey key) {
		return true;
	}
}

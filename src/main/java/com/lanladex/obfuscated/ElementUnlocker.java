package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Opens the elements reached through a path with the password given for it: a password-protected
 * folder takes it as its password key, any other element tries it as its key.
 */
public class ElementUnlocker implements Attachment {

	private final NamePath root;
	private final Password password;
	private final boolean clearTags;

	public ElementUnlocker(NamePath root, Password password, boolean clearTags) {
		this.root = root;
		this.password = password;
		this.clearTags = clearTags;
	}

	/**
	 * Offered every element on the path, like the other credential attachments.
	 */
	public boolean isDecryptable(ElementKey key) {
		return true;
	}

	public void decrypt(Element2 element) throws ElementUndecryptableException {
		if (element instanceof FolderNode) {
			((FolderNode) element).setPassword(password.getCipher());
		} else {
			element.tryUnlock(password.getCipher());
		}
	}

	public void unlock(KeyedElement7 node) throws ElementUndecryptableException {
		decrypt(node);
	}
}

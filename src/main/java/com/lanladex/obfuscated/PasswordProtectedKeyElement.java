package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

/**
 * Key context of an account's root folder (FolderElement): the folder's key wrapped under the key
 * derived from the user's name and password, so logging in unlocks the folder. The folder's key,
 * once known, is the node's read, write and current key.
 */
public class PasswordProtectedKeyElement extends CryptoNode {

	private WrappedKey passwordLink;

	private transient CipherKey decryptedKey;

	private Permissions permissions = new Permissions();

	public PasswordProtectedKeyElement() {
	}

	/**
	 * Protects the key the given node holds (its write key) with the name and password.
	 */
	public PasswordProtectedKeyElement(String name, String password, CryptoNode keySource) {
		setCredentials(name, password, keySource);
	}

	/**
	 * Wraps the key the given node holds (its write key) under the key of the new name and
	 * password; the node may be this one, to change the password.
	 */
	public void setCredentials(String name, String password, CryptoNode keySource) {
		decryptedKey = keySource.getWriteKey();
		passwordLink = new WrappedKey(new PasswordKey(name, password), decryptedKey);
	}

	public CipherKey getDecryptedKey() {
		return decryptedKey;
	}

	/**
	 * Unlocks the folder with the key of the given name and password. A wrong password fails to
	 * unwrap the folder's key.
	 */
	public synchronized void unlockWithPassword(Element2 element, String name, String password)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		if (passwordLink == null) {
			throw new ElementUndecryptableException(element);
		}
		try {
			applyKey(element, passwordLink.unwrap(new PasswordKey(name, password)));
		} catch (KeyVersionException e) {
			throw new ElementUndecryptableException(element, e);
		}
	}

	/**
	 * Takes the folder's key from the given node (its write key) and unlocks the folder with it.
	 */
	public synchronized void unlock(Element2 element, CryptoNode keySource)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		CipherKey key = keySource.getWriteKey();
		if (key == null) {
			throw new ElementUndecryptableException(element);
		}
		applyKey(element, key);
	}

	/**
	 * Unlocks the folder with the key this node already holds.
	 */
	public void applyKey(Element2 element) throws InvalidKeyButAlreadyUnlockedException {
		element.unlockQuietly(decryptedKey);
	}

	private void applyKey(Element2 element, CipherKey key) throws ElementUndecryptableException {
		element.tryUnlock(key);
		// Kept only once the key opened the folder.
		decryptedKey = key;
	}

	@Override
	public void applyChange(Element2 element, CryptoNode keySource) throws ElementUndecryptableException {
		try {
			unlock(element, keySource);
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			assert element.isReadable();
		}
	}

	@Override
	public boolean isOwned() {
		// The account's own root.
		return true;
	}

	@Override
	public EncryptedKey getKeyRing() {
		throw new NotPossibleException();
	}

	@Override
	public void clearKeys() {
		throw new NotPossibleException();
	}

	@Override
	public CipherKey getReadKey() {
		return decryptedKey;
	}

	@Override
	public CipherKey getWriteKey() {
		return decryptedKey;
	}

	@Override
	public CipherKey getCurrentKey() {
		return decryptedKey;
	}

	@Override
	public CipherKey deriveKey(CryptoNode parent, CipherKey key) {
		throw new NotPossibleException();
	}

	@Override
	public void setKeys(CipherKey writeKey, CipherKey readKey, CipherKey groupKey) {
		throw new NotPossibleException();
	}

	@Override
	public void addChild(CipherKey readKey, CryptoNode child) {
		throw new NotPossibleException();
	}

	@Override
	public void reencrypt(CipherKey key, CryptoNode parent) {
		throw new NotPossibleException();
	}

	@Override
	public void visit(VerifyingKey verifyingKey) {
		throw new NotPossibleException();
	}

	@Override
	public Permissions getPermissions() {
		return permissions;
	}

	@Override
	public PasswordProtectedKeyElement clone() {
		PasswordProtectedKeyElement copy = (PasswordProtectedKeyElement) super.clone();
		copy.permissions = permissions.clone();
		return copy;
	}

	@Override
	public short getType() {
		return 51;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			switch (tag) {
			case 566827317:
				passwordLink = WrappedKey.read(buffer);
				break;
			case 1133704324:
				permissions = Permissions.read(buffer);
				break;
			default:
				addEntry(buffer, length, tag, level);
			}
			checkReadLength(buffer, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 0;
		int position = reserveByte(buffer);
		if (passwordLink != null) {
			count++;
			int lengthPosition = reserveLength(buffer, 566827317);
			passwordLink.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (!permissions.isEmpty()) {
			count++;
			int lengthPosition = reserveLength(buffer, 1133704324);
			permissions.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		writeEntries(buffer, count, position, level);
		return level + 1;
	}
}

/*
 * Holds one serialized key entry: a type byte, a version, a primary wrapped key, then either an
 * encrypted key (types 3 and 4) or a secondary wrapped key (any other type), and finally an
 * element key. The buffer constructor and toBytes handle these fields in the same order. Both pick
 * the middle field from the type, so the type must be set first. unwrapWith uses only the primary
 * key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

public class WrappedKeyEntry implements Cloneable {

	private int version;

	private byte type;
	private ElementKey elementKey;
	private WrappedKey primaryKey;
	private WrappedKey secondaryKey;

	private EncryptedKey encryptedKey;

	public WrappedKeyEntry(ByteBuffer input) {
		this.type = input.get();
		assert this.type >= 1 || this.type <= 4;
		this.version = input.getInt();
		this.primaryKey = WrappedKey.read(input);
		if (usesEncryptedKey()) {
			this.encryptedKey = EncryptedKey.read(input);
		} else {
			this.secondaryKey = WrappedKey.read(input);
		}

		this.elementKey = ElementKey.createFromData(input);
	}

	private boolean usesEncryptedKey() {
		return this.type == 3 | this.type == 4;
	}

	/**
	 * Types 3 and 4: the key is encrypted for a holder outside the group.
	 */
	public boolean isExternal() {
		return usesEncryptedKey();
	}

	/**
	 * Types 1 and 3 give direct access. Combined with isExternal, type 3 is external and direct,
	 * type 4 is external only, and type 2 is neither.
	 */
	public boolean hasDirectAccess() {
		if (this.type == 1 || this.type == 3) {
			return true;
		}
		return false;
	}

	public CipherKey unwrapWith(CipherKey masterKey) throws KeyVersionException {
		return this.primaryKey.unwrap(masterKey);
	}

	public ElementKey getElementKey() {
		return this.elementKey;
	}

	/**
	 * super.clone copies fields shallowly, so the clone shares the same wrapped, encrypted and
	 * element key objects as the original.
	 */
	@Override
	public WrappedKeyEntry clone() {
		try {
			return (WrappedKeyEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public static WrappedKeyEntry read(ByteBuffer input) {
		return new WrappedKeyEntry(input);
	}

	public void toBytes(ByteBuffer output) {
		output.put(this.type);
		output.putInt(this.version);
		this.primaryKey.toBytes(output);
		if (usesEncryptedKey()) {
			this.encryptedKey.toBytes(output);
		} else {
			this.secondaryKey.toBytes(output);
		}
		this.elementKey.toBytes(output);
	}

}

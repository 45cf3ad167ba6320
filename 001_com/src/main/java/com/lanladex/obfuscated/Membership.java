package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

/**
 * A group membership: the key of the member entry it opens, and that member's key wrapped under
 * the key a member (or, for the open membership, the public) holds.
 */
public class Membership implements Cloneable {

	private ElementKey key;
	private WrappedKey wrappedKey;
	private boolean external;
	private boolean activationNeeded;

	/**
	 * An external membership is one held by keys from outside the group; one that needs
	 * activation has entries made from it activated by the certificate that made them.
	 */
	public Membership(ElementKey key, WrappedKey wrappedKey, boolean external, boolean activationNeeded) {
		this.key = key;
		this.wrappedKey = wrappedKey;
		this.external = external;
		this.activationNeeded = activationNeeded;
	}

	/**
	 * The key of the member entry this membership opens.
	 */
	public ElementKey getKey() {
		return key;
	}

	public boolean isExternal() {
		return external;
	}

	public boolean needsActivation() {
		return activationNeeded;
	}

	/**
	 * The member's key, unwrapped with the given key; it fails when that key has another version
	 * than the one used at wrapping time.
	 */
	public CipherKey unwrapKey(CipherKey locker) throws KeyVersionException {
		return wrappedKey.unwrap(locker);
	}

	/**
	 * Shallow copy: the keys are shared with the original.
	 */
	@Override
	public Membership clone() {
		try {
			return (Membership) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public static Membership readFrom(ByteBuffer bb) {
		ElementKey key = ElementKey.createFromData(bb);
		WrappedKey wrappedKey = WrappedKey.read(bb);
		// One flag byte: bit 0 external, bit 1 activation needed.
		byte flags = bb.get();
		return new Membership(key, wrappedKey, (flags & 1) != 0, (flags & 2) != 0);
	}

	public void toBytes(ByteBuffer bb) {
		key.toBytes(bb);
		wrappedKey.toBytes(bb);
		bb.put((byte) ((external ? 1 : 0) | (activationNeeded ? 2 : 0)));
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * Link types: 1 cached (payload plus outer key), 2 indirect (outer key), 3 inner key only, 4 outer
 * key equal to inner key. Equality, ordering and hashing use only the inner key.
 */
public class Link2 implements Comparable, Cloneable {
	private byte type;
	private ElementKey outerKey;
	private ElementKey innerKey;
	private CipherKey payload;

	/**
	 * Create a link that has only an inner key.
	 */
	public Link2(final ElementKey key) {
		assert key != null;
		assert key.isOfTypes(ElementTypeCodes.GROUP_D);
		innerKey = key;
		// Keys of GROUP_B or element type 11 become type 4; all others become type 3, which has no
		// outer key.
		type = key.isOfTypes(ElementTypeCodes.GROUP_B) || key.getElementType() == 11 ? (byte) 4
				: (byte) 3;
	}

	/**
	 * Create an 'indirect' link.
	 * 
	 * @param outer
	 * @param inner
	 */
	public Link2(final ElementKey outer, final ElementKey inner) {
		assert outer != null;
		assert inner != null;
		assert inner.isOfTypes(ElementTypeCodes.GROUP_D) : inner;
		outerKey = outer;
		innerKey = inner;
		// An outer key equal to the inner key collapses to type 4.
		type = outer.equals(inner) ? (byte) 4 : (byte) 2;
	}

	/**
	 * Create a 'cached' or 'indirect' link.
	 * 
	 * @param outer
	 * @param inner
	 * @param payload
	 *            can be <code>null</code>, is set only for 'cached' type
	 */
	public Link2(final ElementKey outer, final ElementKey inner, final CipherKey payload) {
		this(outer, inner);
		outerKey = outer;
		innerKey = inner;
		// A payload is kept only for a type 2 link; for type 4 it is dropped.
		if (payload != null && type == 2) {
			type = 1;
			this.payload = payload;
		}
	}

	protected Link2(final ByteBuffer from) {
		type = from.get();
		innerKey = ElementKey.createFromData(from);
		switch (type) {
		// Falls through on purpose: type 1 reads its payload and then the outer key like type 2.
		// The read order must match toBytes.
		case 1:
			payload = CipherKey.deserialize(from);
		case 2:
			outerKey = ElementKey.createFromData(from);
			break;
		case 3:
			break;
		case 4:
			outerKey = innerKey;
			break;
		default:
			throw new ApplicationRuntimeException("Unknown type: " + type);
		}
	}

	/**
	 * @return <code>true</code> for a cached link or a link whose outer key is
	 *         its inner key
	 */
	public boolean isPublic() {
		if (type == 1 || type == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the outer or the inner key, depending on the link type. Should
	 * never be called for a link that has only an inner key.
	 * 
	 * @return the effective key
	 */
	public ElementKey getEffectiveKey() {
		assert (type != 3);
		return type == 4 ? innerKey : outerKey;
	}

	/**
	 * @return the inner key of the link
	 */
	public ElementKey getInnerKey() {
		return innerKey;
	}

	/**
	 * @return the inner key of the link
	 */
	public ElementKey getIntermediateKey() {
		return innerKey;
	}

	/**
	 * @return the full key
	 */
	public KeyKey getFullKey() {
		return new KeyKey(getEffectiveKey(), getInnerKey());
	}

	/**
	 * @return the payload for a 'cached' type link
	 */
	public CipherKey getPayload() {
		return payload;
	}

	public void toBytes(final ByteBuffer dest) {
		dest.put(type);
		innerKey.toBytes(dest);
		switch (type) {
		// Falls through on purpose: the payload comes before the outer key, matching the
		// constructor that reads from a buffer.
		case 1:
			payload.toBytes(dest);
		case 2:
			outerKey.toBytes(dest);
			break;
		case 3:
		case 4:
			break;
		default:
			throw new ApplicationRuntimeException();
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Link2) {
			return ((Link2) obj).innerKey.equals(innerKey);
		}
		return false;
	}

	public int compareTo(final Object o) {
		if (o instanceof Link2) {
			// Compares the other link's key against this one, so the order is the reverse of the
			// inner keys' natural order.
			return ((Link2) o).innerKey.compareTo(innerKey);
		}
		return -1;
	}

	@Override
	public int hashCode() {
		return innerKey.hashCode();
	}

	public static Link2 fromBuffer(final ByteBuffer from) {
		return new Link2(from);
	}

	public int getLength() {
		int length = 0;
		switch (type) {
		case 1:
			length += payload.getSerializedLength();
		case 2:
			// Falls through: 9 bytes for an outer key, added on top of the type 1 payload. The
			// final 10 bytes cover the type byte and the inner key.
			length += 9;
			break;
		case 3:
		case 4:
			break;
		default:
			throw new ApplicationRuntimeException();
		}
		length += 10;
		return length;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Link2 clone() {
		try {
			// A shallow copy, so the keys and the payload are shared with the original.
			return (Link2) super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "Link[" + type + ", ik = " + innerKey + ", uk = " + outerKey + "]";
	}

	/**
	 * Get the partitioning key for this link. This is the partitioning key of
	 * the effective element key.
	 * 
	 * @return the partitioning key for this link
	 */
	public short getPartitioningKey() {
		return getEffectiveKey().getPartitioningKey();
	}
}

package com.lanladex.obfuscated;

import java.io.IOException;
import java.math.BigInteger;

public class EncodedInteger extends SerializableValue {
	byte[] bytes;

	/**
	 * return an EncodedInteger from the passed in object.
	 * 
	 * @exception IllegalArgumentException
	 *                if the object cannot be converted.
	 */
	public static EncodedInteger getInstance(Object obj) {
		// A null argument is returned as null rather than rejected.
		if (obj == null || obj instanceof EncodedInteger) {
			return (EncodedInteger) obj;
		}

		if (obj instanceof ValueSetContainer) {
			return new EncodedInteger(((ValueSetContainer) obj).getOctets());
		}

		if (obj instanceof TypedValueKey) {
			// A tagged wrapper is unwrapped recursively until a supported type appears.
			return getInstance(((TypedValueKey) obj).getValueKey());
		}

		throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
	}

	/**
	 * Create an integer from the passed in int.
	 * 
	 * @param value
	 *            the value
	 */
	public EncodedInteger(int value) {
		// Minimal two's-complement big-endian bytes, e.g. 128 becomes {0x00, 0x80}.
		this.bytes = BigInteger.valueOf(value).toByteArray();
	}

	/**
	 * Create an integer from the passed in big integer.
	 * 
	 * @param value
	 *            the value
	 */
	public EncodedInteger(BigInteger value) {
		this.bytes = value.toByteArray();
	}

	/**
	 * Create an integer from the passed in array of bytes.
	 * 
	 * @param bytes
	 *            the byte array
	 */
	public EncodedInteger(byte[] bytes) {
		// The array is kept as given, so the caller must not change it afterwards.
		this.bytes = bytes;
	}

	/**
	 * get the value of this object as an integer
	 * 
	 * @return the integer value of the object
	 */
	public BigInteger getValue() {
		return new BigInteger(bytes);
	}

	/**
	 * get the value of this object as a positive BigInteger.
	 * 
	 * @return the positive value of the object
	 */
	public BigInteger toPositiveBigInteger() {
		// Ignores the sign bit, so {0x80} reads as 128 instead of -128.
		return new BigInteger(1, bytes);
	}

	@Override
	void writeTo(DEROutputStream out) throws IOException {
		// Tag 2 is the DER INTEGER tag.
		out.writeTaggedBytes(2, this.bytes);
	}

	@Override
	public int hashCode() {
		int value = 0;

		for (int i = 0; i != bytes.length; i++) {
			// Shifts by i % 4 bits, not bytes. Equal byte arrays always hash alike, matching
			// isEqualTo.
			value ^= (bytes[i] & 0xff) << (i % 4);
		}

		return value;
	}

	@Override
	boolean isEqualTo(Asn1Object o) {
		if (!(o instanceof EncodedInteger)) {
			return false;
		}

		EncodedInteger other = (EncodedInteger) o;

		// The comparison is on raw bytes, so {0x01} and {0x00, 0x01} are unequal.
		if (this.bytes.length != other.bytes.length) {
			return false;
		}

		for (int i = 0; i != this.bytes.length; i++) {
			if (this.bytes[i] != other.bytes[i]) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		return getValue().toString();
	}

}

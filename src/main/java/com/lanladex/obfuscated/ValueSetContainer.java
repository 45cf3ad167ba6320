/*
 * Holds an octet array, either stored as given or produced by DER-encoding an AvnProvider. It
 * serves the array as a stream or directly, compares byte by byte, hashes via ByteArrays, and
 * prints as '#' followed by hex.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ValueSetContainer extends SerializableValue implements OctetStreamProvider {

	byte[] octets;

	/**
	 * basic constructor.
	 */
	public ValueSetContainer(byte[] bytes) {
		if (bytes == null) {
			throw new NullPointerException("string cannot be null");
		}

		// The array is stored by reference, and getOctets returns that same array.
		octets = bytes;
	}

	public ValueSetContainer(AvnProvider obj) {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DEROutputStream aOut = new DEROutputStream(bOut);
			aOut.writeObject(obj);
			aOut.close();

			octets = bOut.toByteArray();
		} catch (IOException e) {
			// The encoding failure becomes unchecked, so this constructor declares no IOException.
			throw new IllegalArgumentException("Error processing object : " + e.toString());
		}
	}

	public InputStream getOctetStream() {
		return new ByteArrayInputStream(octets);
	}

	public byte[] getOctets() {
		return octets;
	}

	@Override
	public int hashCode() {
		return ByteArrays.hashCode(getOctets());
	}

	@Override
	boolean isEqualTo(Asn1Object obj) {
		if (!(obj instanceof ValueSetContainer)) {
			return false;
		}

		byte[] other = ((ValueSetContainer) obj).octets;
		byte[] thisOctets = octets;

		// Arrays of different lengths are rejected before the loop, which keeps the index within
		// bounds of both arrays.
		if (other.length != thisOctets.length) {
			return false;
		}

		for (int i = 0; i != other.length; i++) {
			if (other[i] != thisOctets[i]) {
				return false;
			}
		}

		return true;
	}

	public String toString() {
		return "#" + new String(HexEncoder.encode(octets));
	}
}

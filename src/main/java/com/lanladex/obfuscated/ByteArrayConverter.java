/*
 * Converts byte arrays to and from themselves, with no encoding step.
 */
package com.lanladex.obfuscated;

public class ByteArrayConverter implements ByteSerializer {
	@Override
	public byte[] fromBytes(byte[] array, int offset) {
		// An offset of zero or less returns the same array instance, not a copy.
		if (offset > 0) {
			byte[] result = new byte[array.length - offset];
			System.arraycopy(array, offset, result, 0, result.length);
			return result;
		}
		return array;
	}

	public byte[] passThrough(byte[] b) {
		return b;
	}

	@Override
	public byte[] toBytes(Object obj) {
		return passThrough((byte[]) obj);
	}
}

package com.lanladex.obfuscated;

public class RawBytesSerializer implements ByteSerializer {
	@Override
	public RawBytes fromBytes(final byte[] data, final int offset) {
		// Only offset zero is accepted; the whole array becomes the value.
		assert offset == 0;
		return new RawBytes(data);
	}

	/**
	 * Returns the bytes held by the value.
	 */
	public byte[] encode(final RawBytes ca) {
		return ca.getBytes();
	}

	@Override
	public byte[] toBytes(final Object t) {
		return encode((RawBytes) t);
	}
}

package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class KeyFragmentPacket extends RefMessage {
	private PartialKey key;

	private int fragmentLen;

	public KeyFragmentPacket(int fragmentLen, PartialKey key, MessageHeader header) {
		super(header);
		this.key = key;
		this.fragmentLen = fragmentLen;
	}

	/**
	 * @return the packet type number
	 */
	@Override
	public byte getType() {
		// Type number for this packet; it must differ from every other message type.
		return -47;
	}

	/**
	 * @return the length of this fragment
	 */
	public int getFragmentLen() {
		return fragmentLen;
	}

	/**
	 * @return the fragment key
	 */
	public PartialKey getKey() {
		return key;
	}

	/**
	 * Contructor for fromBytes
	 */
	public KeyFragmentPacket(ByteBuffer buf) {
		super(buf);

		assert (buf != null);
		// Read order must match toBytes: header, fragment length, then the key.
		fragmentLen = BinaryCodec.readIntPlain(buf);
		key = PartialKey.fromBytes(buf);
	}

	/**
	 * Writes the header, then the fragment length and the key
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert (out != null);

		BinaryCodec.writeInt(fragmentLen, out);

		assert (key != null);
		key.toBytes(out);
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tfragmentLen: " + fragmentLen + "\n";
		result += "\t\tkey: " + key + "\n";
		return result;
	}
}

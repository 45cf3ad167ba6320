/*
 * Payload of message type 26 that carries a flags byte, an optional element key and a sequence
 * number. The ByteBuffer constructor reads these after the superclass fields in the same order
 * that toBytes writes them, so the two methods must change together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementMessage3 extends AbstractPayload implements Keyed {
	private ElementKey elementKey;
	private int sequence;
	private byte flags;
	private EntryList entryList;

	public byte getType() {
		return 26;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	/**
	 * Replaces any earlier entry list with a new one built from the given entries.
	 */
	public void receiveItems(DataRecord2[] entries) {
		this.entryList = new EntryList(entries);
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ElementMessage3(ByteBuffer src) {
		super(src);
		assert (src != null);
		this.flags = BinaryCodec.readByte(src);
		// a zero marker byte means no element key follows
		if (src.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(src);
		}
		// Read after the key, so the key's decoding must consume exactly the bytes its toBytes
		// wrote.
		this.sequence = BinaryCodec.readIntPlain(src);
	}

	public void toBytes(ByteBuffer dest) {
		super.toBytes(dest);
		assert (dest != null);
		BinaryCodec.writeByte(this.flags, dest);
		// The key is preceded by a marker byte: 0 when it is absent, 1 when it is present.
		if (this.elementKey == null) {
			dest.put((byte) 0);
		} else {
			dest.put((byte) 1);
			this.elementKey.toBytes(dest);
		}
		BinaryCodec.writeInt(this.sequence, dest);
	}

	public String toString() {
		String result = super.toString();
		result += "\t\tbyte3: " + this.flags + "\n";
		result += "\t\telementkey1: " + this.elementKey + "\n";
		result += "\t\tint2: " + this.sequence + "\n";
		return result;
	}
}

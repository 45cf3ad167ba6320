/*
 * Holds five integer counters for an item and reads or writes them as a protocol byte followed by
 * variable-length integers. The reading constructor accepts protocol 1 or 2, while toBytes always
 * writes protocol 1 with the five fields in the same order. The mutators adjust version, flags and
 * type in place; clone gives an independent copy, since every field is a primitive int.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public class ItemCounters implements Cloneable {

	private int id;
	private int version;
	private int flags;
	private int type;
	private int itemCount;

	public ItemCounters() {
		// nop
	}

	public ItemCounters(ByteBuffer buf) {
		byte prot = buf.get();
		// Checked only when assertions are enabled; otherwise any byte other than 2 is handled
		// like protocol 1.
		assert ((prot == (byte) 1) || prot == (byte) 2);
		id = BinaryCodec.decodeVarInt(buf);
		version = BinaryCodec.decodeVarInt(buf);
		flags = BinaryCodec.decodeVarInt(buf);
		type = BinaryCodec.decodeVarInt(buf);
		itemCount = BinaryCodec.decodeVarInt(buf);
		if (prot == (byte) 2) {
			// Protocol 2 carries a sixth value, which is read and discarded so the buffer ends up
			// positioned after this record.
			BinaryCodec.decodeVarInt(buf);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("i: ").append(id).append(", v: ").append(version);

		sb.append(", f: ").append(flags).append(", t: ").append(type);
		sb.append(", i: ").append(itemCount);
		return sb.toString();
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		BinaryCodec.encodePackedInt(buffer, id);
		BinaryCodec.encodePackedInt(buffer, version);
		BinaryCodec.encodePackedInt(buffer, flags);
		BinaryCodec.encodePackedInt(buffer, type);
		BinaryCodec.encodePackedInt(buffer, itemCount);
	}

	public static ItemCounters fromBuffer(ByteBuffer buffer) {
		return new ItemCounters(buffer);
	}

	public void setModified() {
		version += 1;
	}

	public void setCreated() {
		// Creation and deletion move flags and type together by one, so setCreated followed by
		// setDeleted leaves both unchanged.
		flags += 1;
		type += 1;
	}

	public void setDeleted() {
		flags -= 1;
		type -= 1;
	}

	public void incrementType() {
		type += 1;
	}

	public void decrementType() {
		type -= 1;
	}

	public int getFlags() {
		return flags;
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public ItemCounters clone() {
		try {
			return (ItemCounters) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

}

/*
 * A serialisable message record carrying search parameters: an optional element key, an optional
 * label, a kind byte, two int indexes, an optional flag array and an enabled flag. It is built
 * either from values or by reading a ByteBuffer, and toBytes writes the fields in the exact order
 * the reading constructor expects, so the two must be changed together. A search answer can be
 * attached later through handleSearchAnswer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementDataRecord extends ByteBufferRecord implements SearchProcessor {
	public ElementDataRecord(ElementKey elementKey, String label, byte kind,
			int firstIndex, int secondIndex, boolean[] flags, boolean enabled) {
		this.elementKey = elementKey;
		this.label = label;
		this.kind = kind;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
		this.flags = flags;
		this.enabled = enabled;
	}

	@Override
	public byte getType() {
		return 2;
	}

	/** The user who searches. */
	public ElementKey getElementKey() {
		return elementKey;
	}

	/** The search text. */
	public String getLabel() {
		return label;
	}

	/** The kind of element searched for (5 users, 6 groups). */
	public byte getKind() {
		return kind;
	}

	/** The most hits wanted. */
	public int getSecondIndex() {
		return secondIndex;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handleSearchAnswer(Operations payload) {
		this.searchAnswer = new SearchAnswerPacket(payload);
	}

	/**
	 * Every record of this class returns the same ZERO partitioning key.
	 */
	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Field order after the superclass part: flag-array marker, packed length and booleans,
	 * enabled, kind, key marker and key, firstIndex, secondIndex, label marker and UTF-16 label.
	 */
	public ElementDataRecord(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// A zero marker byte means the flag array was absent and is restored as null.
		if (buffer.get() != 0) {
			int length = BinaryCodec.readPackedInt(buffer);
			// The length is checked against the remaining bytes before allocating, so a corrupt
			// length of 1,000,000 in a 20-byte buffer throws BufferUnderflowException instead of
			// creating a huge array.
			if (length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.flags = new boolean[length];
			for (int i = 0; i < length; i++) {
				final boolean value = BinaryCodec.readBoolean(buffer);
				this.flags[i] = value;
			}
		} else {
			this.flags = null;
		}

		this.enabled = BinaryCodec.readBoolean(buffer);
		this.kind = BinaryCodec.readByte(buffer);

		if (buffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(buffer);
		}

		this.firstIndex = BinaryCodec.readIntPlain(buffer);
		this.secondIndex = BinaryCodec.readIntPlain(buffer);

		if (buffer.get() == 0) {
			this.label = null;
		} else {
			this.label = BinaryCodec.readUtf16String(buffer);
		}
	}

	/**
	 * Writes a 1 or 0 marker byte before each nullable field, mirroring the reading constructor;
	 * an empty non-null flag array is written as marker 1 and length 0, so it reads back as empty,
	 * not null.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		if (this.flags != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.flags.length, buffer);
			for (final boolean flag : this.flags) {
				BinaryCodec.writeBoolean(flag, buffer);
			}
		} else {
			buffer.put((byte) 0);

		}
		BinaryCodec.writeBoolean(this.enabled, buffer);
		BinaryCodec.writeByte(this.kind, buffer);

		if (this.elementKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.elementKey.toBytes(buffer);
		}

		BinaryCodec.writeInt(this.firstIndex, buffer);
		BinaryCodec.writeInt(this.secondIndex, buffer);
		if (this.label == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.label, buffer);
		}
	}

	/**
	 * Appends one tab-indented line per field after the superclass text, with one line per flag
	 * when the array exists.
	 */
	@Override
	public String toString() {
		String result = super.toString();
		if (this.flags != null) {
			result = new StringBuilder(String.valueOf(result)).append(
					"\t\tboolean[").append(this.flags.length)
					.append("]:\n").toString();
			for (final boolean flag : this.flags) {
				result = new StringBuilder(String.valueOf(result)).append(
						"\t\t\tvar2: ").append(flag).append("\n")
						.toString();
			}
		}
		result = new StringBuilder(String.valueOf(result)).append(
				"\t\tboolean7: ").append(this.enabled).append("\n")
				.toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tbyte3: ")
				.append(this.kind).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append(
				"\t\telementkey1: ").append(this.elementKey).append("\n")
				.toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tint4: ")
				.append(this.firstIndex).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tint5: ")
				.append(this.secondIndex).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append(
				"\t\tstring2: ").append(this.label).append("\n").toString();
		return result;
	}

	private ElementKey elementKey;
	private String label;
	private byte kind;
	private int firstIndex;
	private int secondIndex;
	private boolean[] flags;
	private boolean enabled;
	private SearchAnswerPacket searchAnswer;
}

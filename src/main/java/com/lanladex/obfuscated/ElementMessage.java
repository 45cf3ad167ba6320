/*
 * Request message of type 4 that carries an element query and receives its reply through the
 * ChangeListener callback. One constructor builds it from field values. The other decodes the
 * fields from a buffer in exactly the order toBytes writes them, after the superclass has handled
 * its own part. Each optional field is preceded by a one-byte presence marker: 0 for null, 1
 * otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// Type-4 request of the search server (ItemFactory), sent by ElementEnqueuer for a ChangeListener.
/**
 * Same fields and wire form as ElementDataRecord (type 2): optional flag array, enabled, kind,
 * optional element key, two ints, optional label. Its reply is a SearchAnswerMessage (type 5).
 */
public class ElementMessage extends ByteBufferRecord implements ChangeListener {
	public ElementMessage(ElementKey elementKey, String label, byte kind,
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
		return 4;
	}

	/**
	 * Fixed at false for every instance, whatever its fields.
	 */
	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	/**
	 * The reply is kept in memory only; toBytes does not write it.
	 */
	public void onChange(Operations operations) {
		this.answer = new SearchAnswerMessage(operations);
	}

	@Override
	public PartitioningKey getMessageType() {
		// Every instance maps to the same fixed partitioning key, regardless of its element key or
		// indices.
		return PartitioningKey.ZERO;
	}

	public ElementMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// Presence byte for the flag array; a nonzero value is followed by a packed count and then
		// one boolean per flag.
		if (buffer.get() != 0) {
			int length = BinaryCodec.readPackedInt(buffer);
			// Checking the count against the remaining bytes before allocating stops a corrupt
			// count, such as 1,000,000 with 20 bytes left, from creating a huge array; the read
			// fails with BufferUnderflowException instead.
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

		// Any nonzero marker counts as present here, although toBytes only ever writes 1.
		if (buffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(buffer);
		}

		// Read with readIntPlain to match writeInt in toBytes, not in the packed form used for the
		// flag count.
		this.firstIndex = BinaryCodec.readIntPlain(buffer);
		this.secondIndex = BinaryCodec.readIntPlain(buffer);

		if (buffer.get() == 0) {
			this.label = null;
		} else {
			this.label = BinaryCodec.readUtf16String(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		// The superclass part is written first because the buffer constructor calls super(buffer)
		// before reading these fields; the field order below must match that constructor exactly.
		super.toBytes(buffer);
		assert buffer != null;

		// A null array and an empty one encode differently: null writes a single 0, while an empty
		// array writes 1 followed by a count of 0.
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

	private ElementKey elementKey;
	private String label;
	private byte kind;
	private int firstIndex;
	private int secondIndex;
	private boolean[] flags;
	private boolean enabled;
	private SearchAnswerMessage answer;
}

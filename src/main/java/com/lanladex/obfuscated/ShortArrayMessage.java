/*
 * Carries an optional hash key and an optional array of shorts as a type-2 message, encoded after
 * the superclass fields. The byte-buffer constructor reads exactly what toBytes writes: a presence
 * byte and then the hash key, then a presence byte, a packed count and that many shorts.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ShortArrayMessage extends PartitionedMessage implements Refreshable12 {

	private HashKey hashKey;
	private short[] shortValues;
	private StateBuffer scratch;

	public ShortArrayMessage(final HashKey hashKey, final short[] shortValues) {
		this.hashKey = hashKey;
		this.shortValues = shortValues;
	}

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void refresh() {
		scratch = new StateBuffer();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	// deserialization constructor
	public ShortArrayMessage(final ByteBuffer data) {
		super(data);
		assert data != null;
		// A flag of zero means no hash key was written, and any other value reads one.
		final byte hashKeyFlag = data.get();
		if (hashKeyFlag == 0) {
			this.hashKey = null;
		} else {
			this.hashKey = HashKey.createFromData(data);
		}
		final byte valuesFlag = data.get();
		if (valuesFlag != 0) {
			final int count = BinaryCodec.readPackedInt(data);
			// A negative count, or one larger than the bytes left, is rejected before the array is
			// allocated.
			if (count < 0 || count > data.remaining()) {
				throw new BufferUnderflowException();
			}
			this.shortValues = new short[count];
			for (int index = 0; index < count; index++) {
				final short value = BinaryCodec.readShort(data);
				this.shortValues[index] = value;
			}
		} else {
			this.shortValues = null;
		}
	}

	// This method is meant to serialize all members of this class.
	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		// The field order and the 0/1 presence bytes must stay in step with the deserialization
		// constructor, or the reads desynchronize.
		if (this.hashKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.hashKey.toBytes(buffer);
		}
		if (this.shortValues != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.shortValues.length, buffer);
			for (final short value : this.shortValues) {
				BinaryCodec.writeShort(value, buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\thashkey1: " + this.hashKey + "\n";
		if (this.shortValues != null) {
			result += "\t\tshort[" + this.shortValues.length + "]:\n";
			for (final short value : this.shortValues) {
				result += "\t\t\tvar2: " + value + "\n";
			}
		}
		return result;
	}

}

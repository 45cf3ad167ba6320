package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Request of type 96 for the state of the given elements; the reply is a KeyArrayMessage (type 97)
 * that hands it to the ElementUpdateListener of the call.
 */
public class ElementKeyListMessage3 extends BaseMessage implements ElementUpdateListener {
	private ElementKey[] keys;
	private KeyArrayMessage reply;

	public ElementKeyListMessage3(ElementKey[] keys) {
		this.keys = keys;
	}

	@Override
	public byte getType() {
		return 96;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onElementsUpdated(ElementKey[] elements, LoginSessionList[] changed, long updateTimestamp) {
		this.reply = new KeyArrayMessage(elements, changed, updateTimestamp);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: keys.
	 */
	public ElementKeyListMessage3(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.keys = null;
		} else {
			int count = BinaryCodec.readPackedInt(buf);
			// Each entry takes at least one byte, so a count above the bytes remaining is
			// rejected before the array is allocated.
			if (count < 0 || count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.keys = new ElementKey[count];
			for (int i = 0; i < count; i++) {
				this.keys[i] = ElementKey.createFromData(buf);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.keys == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(this.keys.length, buf);
			for (ElementKey e : this.keys) {
				e.toBytes(buf);
			}
		}
	}

	public ElementKey[] getKeys() {
		return keys;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tkeys: " + (this.keys == null ? null : Arrays.asList(this.keys)) + "\n";
		return s;
	}
}

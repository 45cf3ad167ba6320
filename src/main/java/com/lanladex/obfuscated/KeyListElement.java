// Request of type 82 (PacketFactory3): a list of element keys; its reply, ElementStampTupelMessage (type 83), hands back their stamps through onStamps. Layout of our own: a presence byte, a packed count, then the keys.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class KeyListElement extends AbstractTypedMessage2 implements StampListener2 {

	private ElementKey[] elementKeys;

	private ElementStampTupelMessage result;

	public KeyListElement(ElementKey[] elementKeys) {
		this.elementKeys = elementKeys;
	}

	@Override
	public byte getType() {
		return (byte) 82;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onStamps(ElementStampTupel[] tuples) {
		this.result = new ElementStampTupelMessage(tuples);
	}

	public ElementStampTupelMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public KeyListElement(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() != 0) {
			int count = BinaryCodec.readPackedInt(buf);
			// A count larger than the bytes left must be corrupt; checked before allocating.
			if (count < 0 || count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.elementKeys = new ElementKey[count];
			for (int i = 0; i < count; i++) {
				this.elementKeys[i] = ElementKey.createFromData(buf);
			}
		} else {
			this.elementKeys = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.elementKeys != null) {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(this.elementKeys.length, buf);
			for (ElementKey key : this.elementKeys) {
				key.toBytes(buf);
			}
		} else {
			buf.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\telementKeys: " + (elementKeys == null ? "null" : Integer.toString(elementKeys.length)) + "\n";
	}
}

// Request of type 74 (PacketFactory3): a pair of element keys; its reply, IntValueMessage (type 75), hands back an int through handleIndex. Layout of our own: each key as a presence byte and the key.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyPairRecord2 extends AbstractTypedMessage2 implements IndexHandler {

	private ElementKey firstKey;

	private ElementKey secondKey;

	private IntValueMessage result;

	public ElementKeyPairRecord2(ElementKey firstKey, ElementKey secondKey) {
		this.firstKey = firstKey;
		this.secondKey = secondKey;
	}

	@Override
	public byte getType() {
		return (byte) 74;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handleIndex(int i) {
		this.result = new IntValueMessage(i);
	}

	public IntValueMessage getResult() {
		return result;
	}

	/**
	 * Partitioning uses the first key, which may be null after reading.
	 */
	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(firstKey);
	}

	public ElementKeyPairRecord2(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		this.firstKey = buf.get() == 0 ? null : ElementKey.createFromData(buf);
		this.secondKey = buf.get() == 0 ? null : ElementKey.createFromData(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		writeKey(this.firstKey, buf);
		writeKey(this.secondKey, buf);
	}

	private static void writeKey(ElementKey key, ByteBuffer buf) {
		if (key == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			key.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tfirstKey: " + firstKey + "\n\t\tsecondKey: " + secondKey + "\n";
	}
}

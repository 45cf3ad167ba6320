/*
 * An abstract message that carries a primary and an optional secondary element key, encoded after
 * the base class's data. Its partitioning key comes from whichever key can partition. handleEvent
 * attaches a PublicKeyMessage built from a verifying key, but only the two element keys are
 * written out and read back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public abstract class ElementKeyMessage4 extends SequencedRmiMessage implements ItemHandler {

	private ElementKey primaryKey;
	private ElementKey secondaryKey;
	/**
	 * Set only through handleEvent and not part of the byte encoding, so a message decoded from
	 * bytes starts with it null.
	 */
	private PublicKeyMessage partitionHelper;

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public final boolean needsReplicationDecider() {

		return true;
	}

	public void handleEvent(VerifyingKey key) {
		partitionHelper = new PublicKeyMessage(key);
	}

	@Override
	public PartitioningKey getMessageType() {
		// Uses the secondary key only when the primary cannot partition and a secondary exists; a
		// null primary throws.
		if (!primaryKey.isPartitioningKeyable() && secondaryKey != null)
			return new PartitioningKey(secondaryKey);
		else
			return new PartitioningKey(primaryKey);
	}

	public ElementKeyMessage4(ByteBuffer byteBuffer) {
		super(byteBuffer);
		assert byteBuffer != null;

		// Keys are written as a presence byte then the key; read and write order must match.
		int i = byteBuffer.get();
		// Any nonzero byte marks the key as present, not just the 1 that toBytes writes.
		if (i == 0)
			this.primaryKey = null;
		else
			this.primaryKey = ElementKey.createFromData(byteBuffer);

		i = byteBuffer.get();
		if (i == 0)
			this.secondaryKey = null;
		else
			this.secondaryKey = ElementKey.createFromData(byteBuffer);

	}

	@Override
	public void toBytes(ByteBuffer byteBuffer) {
		super.toBytes(byteBuffer);
		assert byteBuffer != null;

		if (this.primaryKey == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			this.primaryKey.toBytes(byteBuffer);
		}

		// A null secondary key costs a single 0 byte, and getMessageType then always uses the
		// primary key.
		if (this.secondaryKey == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			this.secondaryKey.toBytes(byteBuffer);
		}

	}

	@Override
	public String toString() {
		String string = super.toString();

		string = String.valueOf(string) + "\t\t"
				+ "elementkey1" + ": "
				+ this.primaryKey + "\n";

		string = String.valueOf(string) + "\t\t"
				+ "elementkey2" + ": "
				+ this.secondaryKey + "\n";

		return string;
	}

}

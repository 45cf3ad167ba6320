/*
 * Message of type 36 carrying an optional symmetric key and label, plus a count and a ratio; it is
 * always partitioned under PartitioningKey.ZERO. After the base fields the wire order is ratio,
 * then count, then a presence byte and value for the label, then another for the key. The buffer
 * constructor reads in that same order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.ByteBuffer;

public class SymmetricKeyMessage extends AbstractRecordType implements MachineRegistrationListener {
	/**
	 * The message type.
	 */
	public byte getType() {
		return 36;
	}

	public SymmetricKeyMessage(CipherKey symmetricKey,
    		String label,
    		int count,
    		double ratio) {
		this.symmetricKey = symmetricKey;
		this.label = label;
		this.count = count;
		this.ratio = ratio;
	}

	final public boolean needsReplicationDecider() {
		return false;
	}

	public void registerMachine(
			VersionedPrivateKey versionedPrivateKey,
			VerifyingKey pubKey,
    		MachineId id) {
		// The machine keys built here live only in memory: neither toBytes nor the buffer
		// constructor handles them, so they do not survive a write and read.
		machineKeys = new AsymmetricKeysMessage(versionedPrivateKey, pubKey, id);
	}

	/**
	 * @return The {@code PartitioningKey} ZERO.
	 */
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}


	private CipherKey symmetricKey;
	private String label;
	private int count;
	private double ratio;
	private AsymmetricKeysMessage machineKeys;

	public SymmetricKeyMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		ratio = BinaryCodec.readDouble(buffer);
		count = BinaryCodec.readIntPlain(buffer);
		// Any nonzero presence byte means present; toBytes writes 1.
		if (buffer.get() == 0) {
			this.label = null;
		} else {
			this.label = BinaryCodec.readUtf16String(buffer);
		}
		if (buffer.get() == 0) {
			this.symmetricKey = null;
		} else {
			this.symmetricKey = CipherKey.deserialize(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		BinaryCodec.writeDouble(ratio, buffer);
		BinaryCodec.writeInt(count, buffer);
		if (label == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 0x01);
			BinaryCodec.writeUtf16String(label, buffer);
		}
		if (symmetricKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 0x01);
			symmetricKey.toBytes(buffer);
		}
	}

	public String toString() {
		String result = super.toString();
		result += "\t\tdouble4: " + ratio + "\n";
		result += "\t\tint3: " + count + "\n";
		result += "\t\tstring2: " + label + "\n";
		result += "\t\tsymmetrickey1: " + symmetricKey + "\n";
		return result;
	}
}

/*
 * A message carrying a hash key and an int between two optional signature markers, serialized
 * after the AbstractTypedMessage header. Each nullable field is written as a presence byte, 0 for
 * absent or 1 followed by the field. The ByteBuffer constructor reads the fields back in the same
 * order: start marker, key, plain int, end marker. visit stores the uploads it receives, wrapped
 * in a MachineUploadsMessage2.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyMessage5 extends AbstractTypedMessage implements ItemVisitor3 {
	private HashKey hashKey;
	private int value;
	private Signature startMarker;
	private Signature endMarker;
	private MachineUploadsMessage2 uploads;

	public HashKeyMessage5(HashKey key, int value, Signature marker) {
		this.hashKey = key;
		this.value = value;
		// Cloning keeps later changes to the caller's signature out of this message; the end
		// marker shares that clone, so both markers are one object on a newly built message.
		this.startMarker = marker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 48;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void visit(UploadsMessage machineUploads) {
		this.uploads = new MachineUploadsMessage2(machineUploads);
	}

	@Override
	public PartitioningKey getMessageType() {
		// A null key maps to PartitioningKey.ZERO, so a keyless message still yields a
		// partitioning key.
		return this.hashKey == null ? PartitioningKey.ZERO : new PartitioningKey(this.hashKey);
	}
	public HashKeyMessage5(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Any nonzero presence byte counts as present, though toBytes only writes 1.
		if(buf.get() == 0) {
			this.startMarker = null;
		}
		else {
			this.startMarker = Signature.read(buf);
		}

		if(buf.get() == 0) {
			this.hashKey = null;
		}
		else {
			this.hashKey = HashKey.createFromData(buf);
		}

		this.value = BinaryCodec.readIntPlain(buf);
		if(buf.get() == 0) {
			this.endMarker = null;
		}
		else {
			this.endMarker = Signature.read(buf);
		}

	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		// The write order must stay in step with the ByteBuffer constructor, or every field after
		// the first mismatch is read from the wrong offset.
		if(this.startMarker == null) {
			buf.put((byte)0);
		}
		else {
			buf.put((byte)1);
			this.startMarker.toBytes(buf);
		}

		if(this.hashKey == null) {
			buf.put((byte)0);
		}
		else {
			buf.put((byte)1);
			this.hashKey.toBytes(buf);
		}

		BinaryCodec.writeInt(this.value, buf);
		if(this.endMarker == null) {
			buf.put((byte)0);
		}
		else {
			buf.put((byte)1);
			this.endMarker.toBytes(buf);
		}

	}

	@Override
	public String toString() {
		String s = super.toString();
		s = s + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s = s + "\t\thashkey1: " + this.hashKey + "\n";
		s = s + "\t\tint2: " + this.value + "\n";
		s = s + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}

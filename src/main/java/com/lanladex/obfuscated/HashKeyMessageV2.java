/*
 * A Node message with a hash key and an int framed by optional start and end signatures. The
 * ByteBuffer constructor and toBytes agree on one layout after the Node header: start marker, key,
 * plain int, end marker. Each nullable field is preceded by a byte, 0 when absent and 1 when
 * present. handleUploads wraps the UploadsMessage it is given in a MachineUploadsMessage3 and
 * keeps it in uploads.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyMessageV2 extends Node implements MachineUploadsHandler {
	private HashKey hashKey;
	private int value;
	private Signature startMarker;
	private Signature endMarker;
	private MachineUploadsMessage3 uploads;

	public HashKeyMessageV2(HashKey key, int value, Signature marker) {
		this.hashKey = key;
		this.value = value;
		// The signature is cloned once and used for both markers, so the caller's object stays
		// separate while the two markers share a single copy.
		this.startMarker = marker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 30;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handleUploads(UploadsMessage machineUploads) {
		this.uploads = new MachineUploadsMessage3(machineUploads);
	}

	@Override
	public PartitioningKey getMessageType() {
		// Without a key the message falls back to PartitioningKey.ZERO rather than returning null.
		return this.hashKey == null ? PartitioningKey.ZERO : new PartitioningKey(this.hashKey);
	}
	public HashKeyMessageV2(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// A zero byte means the marker was absent; the reader accepts any other value as present.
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
		// Fields go out in exactly the order the buffer constructor reads them; reordering either
		// side breaks decoding.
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

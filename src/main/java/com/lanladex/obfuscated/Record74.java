/*
 * Message with type 74 that carries a start signature and an end signature. Each is written with a
 * presence byte and read back in the same order. It also accepts change events as a
 * RelationsReceiver. Those events are kept only in memory, because toBytes and the buffer
 * constructor handle just the two markers.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class Record74 extends BaseMessage implements RelationsReceiver {
	private Signature startMarker;
	private Signature endMarker;
	private RelationsRecord relations;

	public Record74(Signature s1) {
		this.startMarker = s1.clone();
		// Both markers point to the same cloned signature, so a change to one is seen through the
		// other.
		this.endMarker = this.startMarker;
	}

	public byte getType() {
		return 74;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	public void setRelations(ChangeEvent[] events) {
		this.relations = new RelationsRecord(events);
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public Record74(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// The start marker is read before the end marker to match the order that toBytes writes
		// them.
		byte flag = buffer.get();
		if (flag == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buffer);
		}

		flag = buffer.get();
		if (flag == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buffer);
		}

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert buffer != null;

		if (this.startMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.startMarker.toBytes(buffer);
		}

		if (this.endMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.endMarker.toBytes(buffer);
		}

	}

	public String toString() {
		String output = super.toString();
		output = output + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		output = output + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return output;
	}
}

/*
 * Typed message of type 70 carrying an optional start signature, element key and end signature.
 * Each is written as a presence byte (0 for absent, 1 for present) followed by its data. The
 * ByteBuffer constructor reads them back in the same order after the base fields, so it and
 * toBytes must change together. The element key also forms the partitioning key, and the message
 * asks for a replication decider.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignatureJournalEntry extends AbstractTypedMessage2 implements ChangeListener2 {

	private Signature startMarker;

	private ElementKey elementKey;

	private Signature endMarker;

	private NoPayloadMessage journal;

	@Override
	public byte getType() {
		return 70;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public SignatureJournalEntry(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Any nonzero presence byte counts as present.
		if (buf.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buf);
		}
		if (buf.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(buf);
		}
		if (buf.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.startMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.startMarker.toBytes(buf);
		}
		if (this.elementKey == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.elementKey.toBytes(buf);
		}
		if (this.endMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String res = super.toString();
		res += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		res += "\t\telementkey1: " + this.elementKey + "\n";
		res += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return res;
	}

	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(this.elementKey);
	}

	@Override
	public void notifyUpdated() {
		this.journal = new NoPayloadMessage();
	}

}

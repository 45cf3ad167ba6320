/*
 * Payload of type 4 holding a start signature and an end signature, each serialized as a presence
 * byte followed by its data, start first. A range created from a signature starts with the end
 * marker pointing at the same cloned object as the start, and getSignature returns the end marker.
 * It uses the zero partitioning key and needs no replication decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureRange extends AbstractPayload implements ItemsListener {

	private Signature startMarker;

	private Signature endMarker;

	private SubscriptionMessage entries;

	public SignatureRange(Signature startMarker2) {
		super();
		// The signature is cloned, and the end marker starts out as that same clone.
		this.startMarker = startMarker2.clone();
		this.endMarker = this.startMarker;
	}

	/** The signature written last, which names the signer. */
	public Signature getSignature() {
		return this.endMarker;
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	@Override
	public void onItemsReady(Subscription2[] subscriptions) {
    this.entries = new SubscriptionMessage(subscriptions);
	}

	public SignatureRange(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Reads in the order toBytes writes: the base fields, then start, then end; the entries
		// field is not serialized.
		if (buf.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buf);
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
		res += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return res;
	}

}

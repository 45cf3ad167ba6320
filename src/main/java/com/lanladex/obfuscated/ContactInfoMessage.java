/*
 * Message type 76 carrying an optional Identity. toBytes writes the base fields, then a presence
 * byte (0 for none, 1 for present), then the identity, and the buffer constructor reads the same
 * layout back. Keys handed to onKeys are kept in keyIndex, which is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ContactInfoMessage extends BaseMessage implements ElementKeyListener {

	private Identity contactInfo;

	public ContactInfoMessage(Identity contactInfo) {
		this.contactInfo = contactInfo;
	}

	@Override
	public byte getType() {
		return 76;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onKeys(ElementKey keys[]) {
		// keyIndex is not written by toBytes, so it does not survive a round trip.
		this.keyIndex = new ElementKeyArrayMessage(keys);
	}

	private ElementKeyArrayMessage keyIndex;

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ContactInfoMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// The presence byte must be read after the base fields, mirroring toBytes.
		if (buf.get() == 0) {
			this.contactInfo = null;
		}
		else {
			this.contactInfo = Identity.fromBuffer(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.contactInfo == null) {
			buf.put((byte) 0);
		}
		else {
			buf.put((byte) 1);
			this.contactInfo.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String parent = super.toString();
		return parent + "\t\tcontactinfo1: " + this.contactInfo + "\n";
	}
}

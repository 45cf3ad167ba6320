/*
 * Message of type 12 carrying an optional element key between optional start and end signatures.
 * Each of the three fields is preceded by a presence byte: on read, 0 means null and any other
 * value means the encoded field follows; on write, 0 or 1 is emitted. The constructor and toBytes
 * must keep the same field order, start signature, key, end signature, after the base message's
 * own bytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyRecord extends AbstractPayload implements EntryHolder {
	private ElementKey elementKey;
	private Signature signatureStart;
	private Signature signatureEnd;
	private EntryArray entries;

	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}
	@Override
	public void onItems(Subscription2[] Entries) {
		entries = new EntryArray(Entries);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ElementKeyRecord (ByteBuffer data) {
		super(data);
		assert data != null;
		// The base constructor has already consumed its part of the buffer, so the first byte here
		// is the start signature's presence flag.
		if (data.get() == 0) signatureStart = null;
		else signatureStart = Signature.read(data);
		if (data.get() == 0) elementKey = null;
		else elementKey = ElementKey.createFromData(data);
		if (data.get() == 0) signatureEnd = null;
		else signatureEnd = Signature.read(data);
	}

	@Override
	public void toBytes(ByteBuffer data) {
		// Base fields go first so that super(data) in the reading constructor finds them where it
		// expects.
		super.toBytes(data);
		assert data != null;
		if (signatureStart == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			signatureStart.toBytes(data);
		}
		if (elementKey == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			elementKey.toBytes(data);
		}
		if (signatureEnd == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			signatureEnd.toBytes(data);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
		text += "\t\telementkey1: " + elementKey + "\n";
		text += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
		return text;
	}
}

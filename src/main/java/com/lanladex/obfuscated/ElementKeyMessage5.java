/*
 * Message of type 36 carrying an optional element key, element stamp and two signatures, written
 * after the superclass fields and read back in the same order. Only these four fields are
 * serialized; the state object is rebuilt locally by onRefresh. The partitioning key is built from
 * the element key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyMessage5 extends AbstractTypedMessage2 implements Refreshable3 {
	private ElementKey elementKey;
	private Signature signatureEndMarker;
	private Signature signatureStartMarker;
	private ElementStamp synchronizableId;
	private ActionMessage state;

	public byte getType() {
		return 36;
	}

	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onRefresh() {
		this.state = new ActionMessage();
	}

	public PartitioningKey getMessageType() {
		return new PartitioningKey(elementKey);
	}

	/**
	 * Each field is preceded by a presence byte, where zero means null and any other value means
	 * the field follows; the order start marker, key, stamp, end marker must match toBytes.
	 */
	public ElementKeyMessage5(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		byte notNull = buf.get();
		this.signatureStartMarker = notNull == 0 ? null : Signature.read(buf);
		notNull = buf.get();
		this.elementKey = notNull == 0 ? null : ElementKey.createFromData(buf);
		notNull = buf.get();
		this.synchronizableId = notNull == 0 ? null : ElementStamp.fromBytes(buf);
		notNull = buf.get();
		this.signatureEndMarker = notNull == 0 ? null : Signature.read(buf);
	}

	/**
	 * Writes 1 for present and 0 for absent, so a message with all four fields null adds exactly
	 * four zero bytes.
	 */
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.signatureStartMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.signatureStartMarker.toBytes(buf);
		}
		if (this.elementKey == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.elementKey.toBytes(buf);
		}
		if (this.synchronizableId == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.synchronizableId.toBytes(buf);
		}
		if (this.signatureEndMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.signatureEndMarker.toBytes(buf);
		}
	}

	public String toString() {
		String ret = "";
		ret = super.toString();
		ret = ret + "\t\taaaSignatureStartMarker: " + this.signatureStartMarker + "\n";
		ret = ret + "\t\telementkey1: " + this.elementKey + "\n";
		ret = ret + "\t\tsynchronizableid2: " + this.synchronizableId + "\n";
		ret = ret + "\t\tzzzSignatureEndMarker: " + this.signatureEndMarker + "\n";
		return ret;
	}

}

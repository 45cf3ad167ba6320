/*
 * A signed message of type 48 whose body after the superclass fields holds seven optional parts in
 * fixed order: start signature, access proof, element key, encrypted member, membership, stamp and
 * end signature. Each part is one presence byte followed, when present, by the part's own
 * encoding; the ByteBuffer constructor reads and toBytes writes this same order, so both must
 * change together. getMessageType keys the message by elementKey, and refresh replaces cache with
 * a new ProcessCommand.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedElementMessage2 extends AbstractTypedMessage2 implements ReloadableElement {
	private ElementKey elementKey;
	private ElementStamp synchronizableId;
	private ElementKeyEntry encryptedMember;
	private WrappedKeyEntry membership;
	private ElementKeyedRecord accessProof;
	private Signature signatureStartMarker;
	private Signature signatureEndMarker;
	private ProcessCommand cache;

	public byte getType() {
		return 48;
	}

	public final boolean isSigned() {
		return true;
	}

	public void refresh() {
		cache = new ProcessCommand();
	}

	/**
	 * elementKey is null when its presence byte was 0 and is passed on as null.
	 */
	public PartitioningKey getMessageType() {
		return new PartitioningKey(elementKey);
	}

	public SignedElementMessage2(ByteBuffer bb) {
		// The superclass reads its fields first, so super(bb) must consume exactly what
		// super.toBytes writes before the presence bytes start.
		super(bb);
		assert (null != bb);

		// Any nonzero byte marks the part present, while toBytes always writes 1; a 0 byte is
		// followed directly by the next part's presence byte.
		byte hasSignatureStartMarker = bb.get();
		if (hasSignatureStartMarker == 0)
			signatureStartMarker = null;
		else
			this.signatureStartMarker = Signature.read(bb);

		byte hasAccessProof = bb.get();
		if (hasAccessProof == 0)
			this.accessProof = null;
		else
			this.accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);

		byte hasElementKey = bb.get();
		if (hasElementKey == 0)
			this.elementKey = null;
		else
			this.elementKey = ElementKey.createFromData(bb);

		byte hasEncryptedMember = bb.get();
		if (hasEncryptedMember == 0)
			this.encryptedMember = null;
		else
			this.encryptedMember = ElementKeyEntry.read(bb);

		byte hasMembership = bb.get();
		if (hasMembership == 0)
			this.membership = null;
		else
			this.membership = WrappedKeyEntry.read(bb);

		byte hasSynchronizableId = bb.get();
		if (hasSynchronizableId == 0)
			this.synchronizableId = null;
		else
			synchronizableId = ElementStamp.fromBytes(bb);

		byte hasSignatureEndMarker = bb.get();
		if (hasSignatureEndMarker == 0)
			this.signatureEndMarker = null;
		else
			this.signatureEndMarker = Signature.read(bb);
	}

	/**
	 * The buffer needs room for every present part; ByteBuffer.put throws BufferOverflowException
	 * otherwise.
	 */
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);

		assert (null != bb);
		if (signatureStartMarker == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			signatureStartMarker.toBytes(bb);
		}

		if (accessProof == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			accessProof.toBytes(bb);
		}

		if (elementKey == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			elementKey.toBytes(bb);
		}

		if (encryptedMember == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			encryptedMember.toBytes(bb);
		}

		if (membership == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			membership.toBytes(bb);
		}

		if (synchronizableId == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			synchronizableId.toBytes(bb);
		}

		if (signatureEndMarker == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			signatureEndMarker.toBytes(bb);
		}
	}

	/**
	 * Lists the parts in wire order, one tab-indented line each, after the superclass text.
	 */
	public String toString() {
		String rtnString = super.toString();
		rtnString += "\t\taaaSignatureStartMarker: " + signatureStartMarker + "\n";
		rtnString += "\t\taccessproof5: " + accessProof + "\n";
		rtnString += "\t\telementkey1: " + elementKey + "\n";
		rtnString += "\t\tencryptedmember3: " + encryptedMember + "\n";
		rtnString += "\t\tmembership4: " + membership + "\n";
		rtnString += "\t\tsynchronizableid2: " + synchronizableId + "\n";
		rtnString += "\t\tzzzSignatureEndMarker: " + signatureEndMarker + "\n";
		return rtnString;
	}
}

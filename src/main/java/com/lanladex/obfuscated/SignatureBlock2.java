/*
 * Message of type 52 holding six optional parts in a fixed order: a start signature, an access
 * proof, an action affect, a commit footprint, a search affect and an end signature. The
 * ByteBuffer constructor and toBytes share one layout after the superclass part. Each part is
 * written as 1 followed by its encoding, or as 0 alone, so both methods must keep the same field
 * order. The commit footprint also keys the message through getMessageType.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignatureBlock2 extends AbstractTypedMessage2 implements
		ItemEventListener2 {

	private Signature startMarker;
	private ElementKeyedRecord accessProof;
	private ItemListContainer actionAffect;
	private KeyValueBlock commitFootprint;
	private AbstractRecord searchAffect;
	private Signature endMarker;
	/**
	 * Set only by handleItemEvent and left out of both the byte layout and the toString output.
	 */
	private ApprovalMessage5 listener;

	@Override
	public byte getType() {
		return 52;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handleItemEvent(ItemArrayMessage removed) {
		listener = new ApprovalMessage5(removed);
	}

	@Override
	public PartitioningKey getMessageType() {
		// The key is built from the commit footprint, which is null when its presence byte was 0.
		return new PartitioningKey(commitFootprint);
	}

	public SignatureBlock2(ByteBuffer bytebuffer) {
		super(bytebuffer);
		assert bytebuffer != null;
		// every optional field is preceded by a presence byte
		boolean flag = bytebuffer.get() != 0;
		if (flag) {
			startMarker = Signature.read(bytebuffer);
		} else {
			startMarker = null;
		}
		flag = bytebuffer.get() != 0;
		if (flag) {
			// This part and the other two read through the general serializer are written with
			// their own toBytes, so both encodings must agree for a round trip to work.
			accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			accessProof = null;
		}
		flag = bytebuffer.get() != 0;
		if (flag) {
			actionAffect = (ItemListContainer) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			actionAffect = null;
		}
		flag = bytebuffer.get() != 0;
		if (flag) {
			commitFootprint = KeyValueBlock.deserialize(bytebuffer);
		} else {
			commitFootprint = null;
		}
		flag = bytebuffer.get() != 0;
		if (flag) {
			searchAffect = (AbstractRecord) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			searchAffect = null;
		}
		flag = bytebuffer.get() != 0;
		if (flag) {
			endMarker = Signature.read(bytebuffer);
		} else {
			endMarker = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer bytebuffer) {
		super.toBytes(bytebuffer);
		assert bytebuffer != null;
		if (startMarker == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			startMarker.toBytes(bytebuffer);
		}
		if (accessProof == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			accessProof.toBytes(bytebuffer);
		}
		if (actionAffect == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			actionAffect.toBytes(bytebuffer);
		}
		if (commitFootprint == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			commitFootprint.toBytes(bytebuffer);
		}
		if (searchAffect == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			searchAffect.toBytes(bytebuffer);
		}
		if (endMarker == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			endMarker.toBytes(bytebuffer);
		}
	}

	@Override
	public String toString() {
		// Each part is printed on its own line, and absent parts show as null.
		String s = super.toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\taaaSignatureStartMarker: ")
				.append(startMarker).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\taccessproof4: ")
				.append(accessProof).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tactionaffect2: ")
				.append(actionAffect).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tcommitfootprint1: ")
				.append(commitFootprint).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tsearchaffect3: ").append(
				searchAffect).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tzzzSignatureEndMarker: ")
				.append(endMarker).append("\n").toString();
		return s;
	}
}

/*
 * A message carrying the element stamps to synchronize, a friend affect, an access proof, and
 * start and end signatures. The byte-buffer constructor and toBytes must stay in step. After the
 * superclass part, each field is a presence byte followed, when present, by its content, in this
 * order: start marker, access proof, friend affect, stamps, end marker. onResult wraps the
 * response in an ApprovalMessage7 and keeps it, and getMessageType derives its key from the end
 * marker.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SynchronizationInfo extends AbstractTypedMessage2 implements
		ResponseListener {
	private ElementStamp[] synchronizableIds;
	private FriendAffect friendAffect;
	private ElementKeyedRecord accessProof;
	private Signature startMarker;
	private Signature endMarker;
	private ApprovalMessage7 syncHandler;

	public SynchronizationInfo(
			final ElementStamp[] synchronizableIds,
			final FriendAffect userAffect,
			final ElementKeyedRecord accessProof,
			final Signature lastSignature) {

		this.synchronizableIds = synchronizableIds;
		this.friendAffect = userAffect;
		this.accessProof = accessProof;
		// The start marker is a clone of the given signature, and the end marker is that same
		// clone, so both fields share one object. A null signature fails here.
		this.startMarker = lastSignature.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 62;
	}

	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onResult(final ItemArrayMessage response) {
		this.syncHandler = new ApprovalMessage7(response);
	}

	
	public PartitioningKey getMessageType() {
		return new PartitioningKey(this.endMarker);
	}

	public SynchronizationInfo(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// A presence byte of 0 means absent and any other value means present; toBytes writes 1
		// for each present field.
		if (buffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buffer);
		}
		if (buffer.get() == 0) {
			this.accessProof = null;
		} else {
			this.accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(buffer);
		}
		if (buffer.get() == 0) {
			this.friendAffect = null;
		} else {
			this.friendAffect = (FriendAffect) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(buffer);
		}
		if (buffer.get() != 0) {
			// The stamp count is a packed int followed by that many stamps. A count of 0 gives an
			// empty array, which differs from the null stored when the presence byte is 0.
			final int count = BinaryCodec.readPackedInt(buffer);
			this.synchronizableIds = new ElementStamp[count];
			for (int i = 0; i < count; ++i) {
				final ElementStamp stamp = ElementStamp.fromBytes(buffer);
				this.synchronizableIds[i] = stamp;
			}
		} else {
			this.synchronizableIds = null;
		}
		if (buffer.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buffer);
		}
	}

	
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (this.startMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.startMarker.toBytes(buffer);
		}
		if (this.accessProof == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.accessProof.toBytes(buffer);
		}
		if (this.friendAffect == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.friendAffect.toBytes(buffer);
		}
		if (this.synchronizableIds != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.synchronizableIds.length, buffer);
			final ElementStamp[] stamps;
			final int count = (stamps = this.synchronizableIds).length;
			for (int i = 0; i < count; ++i) {
				final ElementStamp stamp = stamps[i];
				stamp.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
		if (this.endMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.endMarker.toBytes(buffer);
		}
	}

	
	public String toString() {
		String text = super.toString();
		text = String.valueOf(text)
				+ "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		text = String.valueOf(text) + "\t\taccessproof3: " + this.accessProof
				+ "\n";
		text = String.valueOf(text) + "\t\tfriendaffect2: " + this.friendAffect
				+ "\n";
		// With two stamps this adds a "SynchronizableId[2]:" line and then one indented line per
		// stamp; a null array adds nothing.
		if (this.synchronizableIds != null) {
			text = String.valueOf(text) + "\t\tSynchronizableId["
					+ this.synchronizableIds.length + "]:\n";
			for (final ElementStamp stamp : this.synchronizableIds) {
				text = String.valueOf(text) + "\t\t\tvar2: " + stamp + "\n";
			}
		}
		text = String.valueOf(text) + "\t\tzzzSignatureEndMarker: "
				+ this.endMarker + "\n";
		return text;
	}
}

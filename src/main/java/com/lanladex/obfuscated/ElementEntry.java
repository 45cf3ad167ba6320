/*
 * Carries one element change: its key, stamp, comment element, a search record, an action and an
 * access proof, plus start and end signatures. Instances come from the value constructor, which
 * clones one signature for both markers, or from the ByteBuffer constructor, which reads the
 * fields back in the order toBytes writes them. That wire order (start marker, access proof,
 * action, comment, key, search, stamp, end marker) differs from the value constructor's parameter
 * order, so the two must not be matched by position. getMessageType partitions these messages by
 * element key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Eight optional fields, each written as a presence byte and then its body, in a fixed order
 * bracketed by start and end signature markers.
 */
public class ElementEntry extends AbstractTypedMessage2 implements
		ResultCallback2 {

	private ElementKey elementKey;
	private ElementStamp synchronizableId;
	private CommentElement commentElement;
	private AbstractRecord searchAffect;
	private DataRecord2 action;
	private ElementKeyedRecord accessProof;
	private Signature startMarker;
	private Signature endMarker;
	private ItemEventAdapter listener;

	/**
	 * signature1 must be non-null because clone is called on it; every other argument may be null
	 * and is then written as an absent field.
	 */
	public ElementEntry(ElementKey elementkey,
			ElementStamp synchronizableid,
			CommentElement commentelement,
			AbstractRecord searchcondition,
			DataRecord2 action1,
			ElementKeyedRecord elementkeyedrecord,
			Signature signature1) {
		elementKey = elementkey;
		synchronizableId = synchronizableid;
		commentElement = commentelement;
		searchAffect = searchcondition;
		action = action1;
		accessProof = elementkeyedrecord;
		// The signature is cloned, and both markers share that one copy, so they start out
		// identical.
		startMarker = signature1.clone();
		endMarker = startMarker;
	}

	@Override
	public byte getType() {
		return 32;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	public ElementStamp getSynchronizableId() {
		return synchronizableId;
	}

	/** The comment's action (ElementAction), or null. */
	public DataRecord2 getAction() {
		return action;
	}

	public CommentElement getCommentElement() {
		return commentElement;
	}

	/**
	 * Being final, this stops subclasses from opting out of the replication decision.
	 */
	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onNodeChanged(ItemArrayMessage itemevent) {
		// The listener is not serialized.
		listener = new ItemEventAdapter(itemevent);
	}

	@Override
	public PartitioningKey getMessageType() {
		// The reference wraps whatever key is present, which may be null after deserialization.
		return new PartitioningKey(elementKey);
	}

	/**
	 * The superclass header is consumed first, then one presence byte per field; a zero byte
	 * leaves the field null and consumes nothing more. Example: an entry holding only a key reads
	 * the bytes 0,0,0,0,1,<key>,0,0,0.
	 */
	public ElementEntry(ByteBuffer bytebuffer) {
		super(bytebuffer);
		assert bytebuffer != null;
		// every optional field is preceded by a presence byte
		boolean present = bytebuffer.get() != 0;
		if (present) {
			startMarker = Signature.read(bytebuffer);
		} else {
			startMarker = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			// The cast throws ClassCastException if the shared serializer returns an object of
			// another type; commentElement and searchAffect below are read the same way.
			accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			accessProof = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			action = DataRecord2.read(bytebuffer);
		} else {
			action = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			commentElement = (CommentElement) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			commentElement = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			// The key and the stamp use their own static readers rather than the shared
			// serializer, so each must consume exactly the bytes its toBytes produced.
			elementKey = ElementKey.createFromData(bytebuffer);
		} else {
			elementKey = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			searchAffect = (AbstractRecord) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bytebuffer);
		} else {
			searchAffect = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			synchronizableId = ElementStamp.fromBytes(bytebuffer);
		} else {
			synchronizableId = null;
		}
		present = bytebuffer.get() != 0;
		if (present) {
			// The end marker is read independently, so after a round trip it is a separate object
			// from startMarker.
			endMarker = Signature.read(bytebuffer);
		} else {
			endMarker = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer bytebuffer) {
		// Each write mirrors the constructor: 0 for null, otherwise 1 followed by the field's
		// encoding.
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
			// The access proof is written with its own toBytes but read back through the general
			// serializer, so this encoding must be one that serializer can decode.
			accessProof.toBytes(bytebuffer);
		}
		if (action == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			action.toBytes(bytebuffer);
		}
		if (commentElement == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			commentElement.toBytes(bytebuffer);
		}
		if (elementKey == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			elementKey.toBytes(bytebuffer);
		}
		if (searchAffect == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			searchAffect.toBytes(bytebuffer);
		}
		if (synchronizableId == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);
			synchronizableId.toBytes(bytebuffer);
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
		// Fields are listed in wire order, one tab-indented line each; a null field prints as
		// "null".
		String s = super.toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\taaaSignatureStartMarker: ")
				.append(startMarker).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\taccessproof6: ")
				.append(accessProof).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\taction5: ").append(action)
				.append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tcommentelement3: ")
				.append(commentElement).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\telementkey1: ")
				.append(elementKey).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tsearchaffect4: ")
				.append(searchAffect).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tsynchronizableid2: ")
				.append(synchronizableId).append("\n").toString();
		s = (new StringBuilder(
				String.valueOf(s))).append("\t\tzzzSignatureEndMarker: ")
				.append(endMarker).append("\n").toString();
		return s;
	}
}

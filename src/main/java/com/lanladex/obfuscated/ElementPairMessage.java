/*
 * Holds two element keys plus optional signatures, access proof, action, comment and search
 * result, and turns them into bytes and back after the parent's own part of the buffer. toBytes
 * and the buffer constructor are mirror images, so data written by one is read field for field by
 * the other. Partitioning goes by the first key, and needsReplicationDecider always reports true.
 * contextInfo is the one piece of state kept outside the byte form: it is set only through
 * handleEvent.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Signed message of type 2 whose eight optional fields are each written as a presence byte (0
 * absent, 1 present) followed by the value.
 */
public class ElementPairMessage extends AbstractTypedMessage2 implements ItemListener4 {

	private ElementKey firstElementKey;

	private ElementKey secondElementKey;

	private CommentElement commentElement;

	private AbstractRecord searchAffect;

	private DataRecord2 action;

	private ElementKeyedRecord accessProof;

	private Signature signatureStart;

	private Signature signatureEnd;

	/**
	 * This field is never written by toBytes nor read by the buffer constructor, so a message
	 * rebuilt from bytes has it null until handleEvent runs.
	 */
	private ApprovalMessage3 contextInfo;

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handleEvent(final ItemArrayMessage event) {
		// Each event replaces any earlier context with a new one built from that event.
		contextInfo = new ApprovalMessage3(event);
	}

	/**
	 * Partitioning uses only the first element key, which may be null after reading.
	 */
	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(firstElementKey);
	}

	public ElementPairMessage(final ByteBuffer buffer) {
		// The parent consumes its part first, so the first marker byte read here is the one right
		// after the parent's data; toBytes likewise calls super before writing markers.
		super(buffer);
		assert buffer != null;
		byte helper;
		// Reading order must match toBytes exactly: start signature, access proof, action,
		// comment, both keys, search result, end signature.
		helper = buffer.get();
		// Only 0 means absent; any other marker value, not just 1, is taken as present and the
		// value is read.
		if (helper == 0) {
			signatureStart = null;
		} else {
			Object temp = Signature.read(buffer);
			signatureStart = (Signature)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			accessProof = null;
		} else {
			// Decoded by the shared general serializer rather than a type-specific reader; if the
			// stream holds another type, the cast throws ClassCastException.
			Object temp = GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
			accessProof = (ElementKeyedRecord)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			action = null;
		} else {
			Object temp = DataRecord2.read(buffer);
			action = (DataRecord2)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			commentElement = null;
		} else {
			Object temp = GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
			commentElement = (CommentElement)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			firstElementKey = null;
		} else {
			Object temp = ElementKey.createFromData(buffer);
			firstElementKey = (ElementKey)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			secondElementKey = null;
		} else {
			Object temp = ElementKey.createFromData(buffer);
			secondElementKey = (ElementKey)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			searchAffect = null;
		} else {
			Object temp = GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
			searchAffect = (AbstractRecord)temp;

		}
		helper = buffer.get();
		if (helper == 0) {
			signatureEnd = null;
		} else {
			Object temp = Signature.read(buffer);
			signatureEnd = (Signature)temp;

		}

	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		// Any change to this order or these markers breaks reading of existing byte streams.
		super.toBytes(buffer);
		assert buffer != null;
		// Each field costs one marker byte even when absent, so a message with all eight fields
		// null adds exactly 8 bytes after the parent's data.
		if (signatureStart == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			signatureStart.toBytes(buffer);

		}
		if (accessProof == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			accessProof.toBytes(buffer);

		}
		if (action == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			action.toBytes(buffer);

		}
		if (commentElement == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			commentElement.toBytes(buffer);

		}
		if (firstElementKey == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			firstElementKey.toBytes(buffer);

		}
		if (secondElementKey == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			secondElementKey.toBytes(buffer);

		}
		if (searchAffect == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			searchAffect.toBytes(buffer);

		}
		if (signatureEnd == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			signatureEnd.toBytes(buffer);

		}

	}

	@Override
	public String toString() {
		String retVal = super.toString();

		// One tab-indented line per serialized field in wire order after the parent's text;
		// contextInfo is not printed.
		retVal += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
		retVal += "\t\taccessproof6: " + accessProof + "\n";
		retVal += "\t\taction5: " + action + "\n";
		retVal += "\t\tcommentelement3: " + commentElement + "\n";
		retVal += "\t\telementkey1: " + firstElementKey + "\n";
		retVal += "\t\telementkey2: " + secondElementKey + "\n";
		retVal += "\t\tsearchaffect4: " + searchAffect + "\n";
		retVal += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";

		return retVal;

	}

}

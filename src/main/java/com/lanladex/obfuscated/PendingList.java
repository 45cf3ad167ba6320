package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A subclass of SerializableMessage, representing the list of all pending
 * ChangeEvent objects for a given Element.
 * 
 * 
 */
public class PendingList extends SerializableMessage {
	private ElementKey elementKey;
	private ArrayList pends;

	public PendingList() {
	}

	/** The relations of the element that wait for it or for the other side. */
	public PendingList(ElementKey elementKey, ArrayList pends) {
		this.elementKey = elementKey;
		this.pends = pends;
	}

	/**
	 * @return the list of all pending ChangeEvent objects for the Element
	 */
      public ArrayList getPends() {
		return this.pends;
	}


	/**
	 * Return a user-friendly representaion of this object
	 */
	@Override
	public String toString() {
		return "Pending list for: " + this.elementKey + ", "
				+ this.pends.size() + " pends";
	}

	@Override
	public short getType() {
		return 309;
	}

	/**
	 * Each field is a length, an int tag and a body; the length lets unknown tags be kept and the
	 * read checked.
	 */
	@Override
	public int readBody(ByteBuffer bb) {
		int currentOffset = super.readBody(bb);
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BinaryCodec.readEncodedShort(bb);
			int tag = bb.getInt();
			int startPos = bb.position();
			switch (tag) {
			case 106164915:
				this.elementKey = ElementKey.createFromData(bb);
				break;
			case 109407671:
				int arrayLen = BinaryCodec.readPackedInt(bb);
				// A repeated list field replaces the earlier list rather than adding to it.
				this.pends = new ArrayList();
				for (int k = 0; k < arrayLen; k++) {
					ChangeEvent abyte = (ChangeEvent) GeneralSerializer.INSTANCE
							.getLanladexSerializer().deserialize(bb);
					this.pends.add(abyte);
				}
				break;
			default:
				// this is an unknown field, the reading is handled here
				addEntry(bb, fieldLength, tag, currentOffset);
			}
			// Checks that exactly fieldLength bytes were used by this field.
			checkReadLength(bb, startPos, fieldLength, tag);
		}
		// The one extra is the field-count byte.
		return currentOffset += 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int currentOffset = super.writeBody(bb);
		byte fieldCount = (byte) 0;
		// The count is not known yet, so a byte is reserved and filled in by writeEntries.
		int fcPos = reserveByte(bb);
		if (this.elementKey != null) {
			fieldCount = (byte) (fieldCount + 1);
			// The length is patched after the body is written, since it is not known in advance.
			int fieldLengthPos = reserveLength(bb,
					106164915);
			this.elementKey.toBytes(bb);
			patchLength(bb, fieldLengthPos);
		}
		// A null list is left out entirely, while an empty list is written with count zero.
		if (this.pends != null) {
			fieldCount = (byte) (fieldCount + 1);
			int fieldLengthPos = reserveLength(bb,
					109407671);
			int idx = this.pends.size();
			BinaryCodec.writePackedInt(idx, bb);
			Iterator iterator = this.pends.iterator();
			// idx counts down from the size, so the assertion checks that exactly size events were
			// written.
			for (ChangeEvent abyte = null; iterator.hasNext(); idx--) {
				abyte = (ChangeEvent) iterator.next();
				abyte.toBytes(bb);
			}
			assert idx == 0;
			patchLength(bb, fieldLengthPos);
		}

		writeEntries(bb, fieldCount, fcPos, currentOffset);
		// The one extra is the reserved field-count byte.
		return currentOffset + 1;
	}

}

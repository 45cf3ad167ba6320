/*
 * Type 1302 message whose header ChangeSet and items array are written only when non-null and read
 * back by field id, with unknown ids kept through addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Message carrying a ChangeSet and an array of ChangeEvents as tagged, length-prefixed fields.
 */
public class ItemArrayMessage extends SerializableMessage {
	/**
	 * Answers from the header's changes, returning null when there is no header.
	 */
	public ChangeEvent[] getItems() {
		return header == null ? null : header.getChanges();
	}

	private ChangeEvent[] items;

	public ItemArrayMessage() {
	}

	/** A server's approval that carries the changes for the client (ChangeSet). */
	public ItemArrayMessage(ChangeSet header) {
		this.header = header;
	}

	public ChangeSet getHeader() {
		return header;
	}

	private ChangeSet header;
	
	public short getType() {
		return 1302;
	}

	public int readBody(ByteBuffer bb) {
		int res = super.readBody(bb);
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int fieldStart = bb.position();
			switch (fieldId) {
			case -1412808770:
				header = (ChangeSet) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(bb);
				break;
			case 1406359001:
				int count = BinaryCodec.readPackedInt(bb);
				// A negative count, or one larger than the remaining bytes, fails before the array
				// is allocated; with 10 bytes left, a count of 50 throws BufferUnderflowException
				// instead of allocating 50 slots.
				if (count < 0 || count > bb.remaining()) {
					throw new BufferUnderflowException();
				}

				items = new ChangeEvent[count];
				for (int j = 0; j < count; j++) {
					ChangeEvent item = (ChangeEvent) GeneralSerializer.INSTANCE
							.getLanladexSerializer().deserialize(bb);
					items[j] = item;
				}
				break;
			default:
				addEntry(bb, fieldSize, fieldId, res);
			}
			checkReadLength(bb, fieldStart, fieldSize, fieldId);
		}
		return res + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int res = super.writeBody(bb);
		byte fieldCount = 0;
		// Reserves the field-count byte, which writeEntries fills after the optional fields are
		// written.
		int countPosition = reserveByte(bb);

		if (header != null) {
			fieldCount++;

			int lengthPosition = reserveLength(bb,  -1412808770 );
			header.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		if (items != null) {
			fieldCount++;

			int lengthPosition = reserveLength(bb,  1406359001 );
			// The element count is written as a packed int ahead of the items, matching
			// readPackedInt in readBody.
			BinaryCodec.writePackedInt(items.length, bb);
			for (ChangeEvent item : items) {
				item.toBytes(bb);
			}
			patchLength(bb, lengthPosition);
		}
		writeEntries(bb, fieldCount, countPosition, res);
		return res + 1;
	}
}

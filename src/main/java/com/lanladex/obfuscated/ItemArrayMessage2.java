/*
 * Message of type 1207 holding an array of Items, serialized as at most one tagged entry whose
 * payload is a packed item count followed by each item. Items are read back through the general
 * serializer, and entries with unknown tags are passed to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ItemArrayMessage2 extends Message2 {

	private Item[] items;

	/**
	 * @param newItems
	 */
	public ItemArrayMessage2(final Item[] newItems) {
		items = newItems;
	}

	/**
	 * @return Returns the items.
	 */
	public Item[] getItems() {
		return items;
	}

	@Override
	public short getType() {
		return 1207;
	}

	/**
	 * Creates an empty message to be filled by readBody.
	 */
	public ItemArrayMessage2() {
	}

	@Override
	public int readBody(final ByteBuffer inBuffer) {
		final int ret = super.readBody(inBuffer);
		final byte count = inBuffer.get();
		for (int i = 0; i < count; i++) {
			final int length = BinaryCodec.readEncodedShort(inBuffer);
			final int type = inBuffer.getInt();
			final int pos = inBuffer.position();
			switch (type) {
			case 100348293:
				// read: items
				final int itemsCount = BinaryCodec.readPackedInt(inBuffer);
				// Rejects a negative count, or one larger than the remaining bytes, before
				// allocating the array; for example, a count of 1000 with 10 bytes left throws
				// instead of creating a 1000-slot array.
				if (itemsCount < 0 || itemsCount > inBuffer.remaining()) {
					throw new BufferUnderflowException();
				}
				items = new Item[ itemsCount];
				for (int itemsIndex = 0; itemsIndex < itemsCount; itemsIndex++) {
					final Item val = (Item) GeneralSerializer.INSTANCE
							.getLanladexSerializer().deserialize(inBuffer);
					items[ itemsIndex] = val;
				}
				break;
			default:
				// unknown type, just jump over the entry
				addEntry(inBuffer, length, type, ret);
				break;
			}
			checkReadLength(inBuffer, pos, length, type);
		}
		return ret + 1;
	}

	@Override
	public int writeBody(final ByteBuffer writeBuffer) {
		final int ret = super.writeBody(writeBuffer);
		byte count = 0;
		final int countPlace = reserveByte(writeBuffer);
		// A null array writes no entry at all, so a reader keeps items null; each array element
		// must be non-null.
		if (items != null) {
			count++;
			final int pos = reserveLength(writeBuffer, 100348293);
			BinaryCodec.writePackedInt(items.length, writeBuffer);
			for (final Item it : items) {
				it.toBytes(writeBuffer);
			}
			patchLength(writeBuffer, pos);
		}
		writeEntries(writeBuffer, count, countPlace, ret);
		return ret + 1;
	}
}

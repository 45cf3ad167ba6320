/*
 * Serializable message carrying a list of Message314 items, an optional ElementKey and an optional
 * list of ChangeEvent items. The body is a count byte followed by tagged fields. Each field is an
 * encoded length, an int tag and the field data, so readBody accepts fields in any order and
 * passes unknown tags to addEntry. writeBody reserves the count byte and each length slot first,
 * then patches them once the data is written.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FriendAffect extends SerializableMessage {

	private ElementKey key;
	private ArrayList secondaryItems;
	private ArrayList items;

	@SuppressWarnings("unchecked")
	public FriendAffect(Message314 item) {
		super();
		items = new ArrayList(1);
		items.add(item);
	}

	@SuppressWarnings("unchecked")
	public FriendAffect(ArrayList items) {
		super();
		this.items = items;
	}

	public Message314 getFirstItem() {
		// With assertions disabled, the first of several items is returned.
		assert items.size() == 1;
		return (Message314) items.get(0);
	}

	/** The relation statuses the transaction sends. */
	public ArrayList getItems() {
		return items;
	}

	public boolean hasItems() {
		// True when either list is non-null and non-empty, so a message holding only change events
		// counts as having items.
		return (items != null && !items.isEmpty()) || (secondaryItems != null && !secondaryItems.isEmpty());
	}

	public short getType() {
		return 0x057b;
	}

	/**
	 * Leaves both lists and the key null for readBody to fill.
	 */
	public FriendAffect() {
		super();
	}

	public int readBody(ByteBuffer bb) {
		int version = super.readBody(bb);

		byte _fieldsToRead = bb.get();

		for (int m = 0; m < _fieldsToRead; m++) {
			int foldLen = BinaryCodec.readEncodedShort(bb);
			int foldHash = bb.getInt();
			int foldStart = bb.position();
			int packLen;

			switch (foldHash) {
				case -838846263:
					packLen = BinaryCodec.readPackedInt(bb);

					items = new ArrayList();
					for (int i = 0; i < packLen; i++) {
						Message314 item = (Message314) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
						items.add(item);
					}
					break;
				case 106164915:
					key = ElementKey.createFromData(bb);
					break;
				case 109407671:
					packLen = BinaryCodec.readPackedInt(bb);

					secondaryItems = new ArrayList();
					for (int i = 0; i < packLen; i++) {
						ChangeEvent item = (ChangeEvent) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
						secondaryItems.add(item);
					}
					break;
				default:
					addEntry(bb, foldLen, foldHash, version);
					break;
			}
			// Runs after every field, known or not, with the field's start position and declared
			// length.
			checkReadLength(bb, foldStart, foldLen, foldHash);
		}

		// Returns the superclass version plus one, as writeBody does.
		return version + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int version = super.writeBody(bb);

		byte folds = 0;
		int count_pos = reserveByte(bb);

		int len_pos;

		if (key != null) {
			folds++;
			len_pos = reserveLength(bb, 106164915);
			key.toBytes(bb);
			patchLength(bb, len_pos);
		}

		if (secondaryItems != null) {
			folds++;
			len_pos = reserveLength(bb, 109407671);
			int size = secondaryItems.size();
			BinaryCodec.writePackedInt(size, bb);

			// size counts down once per element, so the assertion confirms the written count
			// matches the elements serialized.
			for (Iterator i = secondaryItems.iterator(); i.hasNext(); size--) {
				ChangeEvent message = (ChangeEvent) i.next();
				message.toBytes(bb);
			}
			assert size == 0;

			patchLength(bb, len_pos);
		}

		if (items != null) {
			folds++;
			len_pos = reserveLength(bb, -838846263);
			int size = items.size();
			BinaryCodec.writePackedInt(size, bb);

			for (Iterator i = items.iterator(); i.hasNext(); size--) {
				Message314 message = (Message314) i.next();
				message.toBytes(bb);
			}
			assert size == 0;

			patchLength(bb, len_pos);
		}

		writeEntries(bb, folds, count_pos, version);

		return version + 1;
	}

}

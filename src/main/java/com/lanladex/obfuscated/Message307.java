/*
 * Serializable message of type 0x133 pairing ElementKeys with long values in two parallel arrays,
 * plus flagged and empty booleans. split turns a multi-key message into one message per key, and
 * getValue looks up a value by key. readBody and writeBody use the tagged-field layout, where the
 * two booleans are always written and the arrays only when non-null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class Message307 extends SerializableMessage {

	private boolean flagged;
	private ElementKey[] keys;
	private long[] values;
	private boolean empty;

	public Message307(ElementKey key, long value, boolean flagged) {
		super();
		this.flagged = flagged;
		this.keys = new ElementKey[] { key };
		this.values = new long[] { value };
		// empty starts true here, so split on a message built this way returns an empty array
		// until readBody reads the flag as false.
		this.empty = true;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public short getType() {
		return 0x133;
	}

	public long getValue(ElementKey key) {
		int index = ArrayUtils.indexOf(keys, key);
		// An absent key gives 0, the same as a key stored with value 0.
		if (index == -1) return 0;
		return values[index];
	}

	public ElementKey getFirstKey() {
		// Throws when keys is null or has no entries.
		return keys[0];
	}

	public Message307[] split() {
		if (empty) return new Message307[0];
		Message307[] result = new Message307[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Assumes values has at least as many entries as keys; the two arrays are read from
			// separate fields.
			result[i] = new Message307(keys[i], values[i], flagged);
		}
		return result;
	}

	public Message307() {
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
				case -879772901:
					packLen = checkCount(BinaryCodec.readPackedInt(bb), bb);
					values = new long[packLen];

					for (int i = 0; i < packLen; i++) {
						long flowadapt = BinaryCodec.readLong(bb);
						values[i] = flowadapt;
					}
					break;
				case 111578632:
					packLen = checkCount(BinaryCodec.readPackedInt(bb), bb);
					keys = new ElementKey[packLen];

					for (int i = 0; i < packLen; i++) {
						ElementKey nodeTypeKey = ElementKey.createFromData(bb);
						keys[i] = nodeTypeKey;
					}
					break;
				case 351165825:
					flagged = BinaryCodec.readBoolean(bb);
					break;
				case 2097807908:
					empty = BinaryCodec.readBoolean(bb);
					break;
				default:
					addEntry(bb, foldLen, foldHash, version);
					break;
			}
			checkReadLength(bb, foldStart, foldLen, foldHash);
		}

		return version + 1;
	}

	private static int checkCount(int count, ByteBuffer bb) {
		// Checks a count against the bytes left, so a corrupt count throws
		// BufferUnderflowException before a huge array is allocated.
		if (count < 0 || count > bb.remaining()) throw new BufferUnderflowException();
		return count;
	}

	public int writeBody(ByteBuffer bb) {
		int version = super.writeBody(bb);

		byte folds = 0;
		int count_pos = reserveByte(bb);

		int len_pos;

		if (values != null) {
			folds++;
			len_pos = reserveLength(bb, -879772901);
			BinaryCodec.writePackedInt(values.length, bb);

			for (long flowadapt : values) {
				BinaryCodec.writeLong(flowadapt, bb);
			}

			patchLength(bb, len_pos);
		}
		folds++;
		len_pos = reserveLength(bb, 2097807908);
		BinaryCodec.writeBoolean(empty, bb);
		patchLength(bb, len_pos);

		folds++;
		len_pos = reserveLength(bb, 351165825);
		BinaryCodec.writeBoolean(flagged, bb);
		patchLength(bb, len_pos);

		if (keys != null) {
			folds++;
			len_pos = reserveLength(bb, 111578632);
			BinaryCodec.writePackedInt(keys.length, bb);

			for (ElementKey nodeTypeKey : keys) {
				nodeTypeKey.toBytes(bb);
			}

			patchLength(bb, len_pos);
		}

		writeEntries(bb, folds, count_pos, version);

		return version + 1;
	}

}

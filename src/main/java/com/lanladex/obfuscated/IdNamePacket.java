/*
 * Record holding a session id and an optional label. After the superclass body it is serialized as
 * a count byte followed by tagged entries. Each entry carries an encoded length and an int id; on
 * read, ids other than the two known ones are handed to addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IdNamePacket extends FlaggedRecord {
	private long sessionId;
	private String label;

	public IdNamePacket(long sessionId, String label) {
		this.sessionId = sessionId;
		this.label = label;
	}

	@Override
	public short getType() {
		return 2937;
	}

	public IdNamePacket() {
	}

	@Override
	public int readBody(ByteBuffer data) {
		int keySize = super.readBody(data);
		int size = data.get();
		for (int i = 0; i < size; i++) {
			int recordSize = BinaryCodec.readEncodedShort(data);
			int id = data.getInt();
			int recordPos = data.position();
			switch (id) {
			case SESSION_ID:
				sessionId = BinaryCodec.readLong(data);
				break;
			case NAME:
				label = BinaryCodec.readUtf16String(data);
				break;
			default:
				addEntry(data, recordSize, id, keySize);
				break;
			}
			// Runs after every entry, known or not, with the entry's start position and declared
			// size.
			checkReadLength(data, recordPos, recordSize, id);
		}
		return keySize + 1;
	}

	@Override
	public int writeBody(ByteBuffer body) {
		int entries = 0, mark, dataLength = super.writeBody(body);
		int countMark = reserveByte(body);
		if (label != null) {
			entries++;
			mark = reserveLength(body, NAME);
			BinaryCodec.writeUtf16String(label, body);
			patchLength(body, mark);
		}
		// The session id is always written and the label only when non-null, so the entry count is
		// 1 or 2.
		entries++;
		mark = reserveLength(body, SESSION_ID);
		BinaryCodec.writeLong(sessionId, body);
		patchLength(body, mark);
		writeEntries(body, (byte) entries, countMark, dataLength);
		return dataLength + 1;
	}

	private static final int SESSION_ID = 1330420718;
	private static final int NAME = -1613589672;

}

/*
 * Carries a single timestamp field after the FlaggedRecord body and keeps any other field ids it
 * reads through addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TimeStampRecord extends FlaggedRecord {
	private long timestamp;

	@Override
	public short getType() {
		return (short) 2940;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int len = super.readBody(buffer);

		// Unknown ids still go through checkReadLength, which keeps the reader in step with each
		// entry's declared length.
		int fieldCount = (buffer.get());
		for (int i = 0; i < fieldCount; i++) {
			int typecode = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int oldPosition = buffer.position();
			switch (fieldId) {
			case 97434231:
				timestamp = BinaryCodec.readLong(buffer);
				break;
			default:
				addEntry(buffer, typecode, fieldId, len);
				break;
			}
			checkReadLength(buffer, oldPosition, typecode, fieldId);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int len = super.writeBody(buffer);

		byte fieldCount = 0;

		int headerPos = reserveByte(buffer);
		// The timestamp is always written, so the count starts at one before writeEntries gets the
		// reserved header position.
		fieldCount++;
		int timestamp$Id = (reserveLength(buffer, 97434231));
		BinaryCodec.writeLong(timestamp, buffer);
		patchLength(buffer, timestamp$Id);

		writeEntries(buffer, fieldCount, headerPos, len);
		return len + 1;
	}

}

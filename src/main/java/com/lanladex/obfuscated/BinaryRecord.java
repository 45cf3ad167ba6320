/*
 * Reads and writes a record body made only of entries tagged with numeric field ids, with no
 * fields of its own after the parent's body. On read, each entry's type code and id are read, the
 * entry goes to addEntry, and checkReadLength then checks how many bytes it used. On write,
 * everything after the reserved count byte is left to writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base class for records which are serialized using key ids.
 * 
 * @see BinaryCodec
 * 
 */
public abstract class BinaryRecord extends ElementKeyedRecord {
	public BinaryRecord(KeyBundle c) {
		super(c);
	}

	public BinaryRecord() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int len = super.readBody(buffer);

		// The entry count is one signed byte, read right after the parent's body.
		int fieldCount = (buffer.get());
		for (int i = 0; i < fieldCount; i++) {
			int typecode = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int oldPosition = buffer.position();
			addEntry(buffer, typecode, fieldId, len);
			checkReadLength(buffer, oldPosition, typecode, fieldId);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int len = super.writeBody(buffer);

		byte fieldCount = 0;

		// Reserves the count byte; writeEntries gets its position and a count of zero, since this
		// class writes no fields of its own.
		int headerPos = reserveByte(buffer);

		writeEntries(buffer, fieldCount, headerPos, len);
		return len + 1;
	}

}

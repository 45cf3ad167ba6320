package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SimpleRecord extends ElementKeyedRecord {

	public SimpleRecord(KeyBundle context) {
		super(context);
	}

	public short getType() {
		return 76;
	}

	public SimpleRecord() {
	}

	/**
	 * No fields of its own: every field found is skipped, so data from writers with extra fields
	 * still reads.
	 */
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();

		for (int i = 0; i < fieldCount; ++i) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			this.addEntry(buffer, length, fieldId, level);
			this.checkReadLength(buffer, position, length, fieldId);
		}

		return level + 1;
	}

	/**
	 * Always writes a field count of zero after the base body.
	 */
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte fieldCount = 0;
		int countPosition = this.reserveByte(buffer);
		this.writeEntries(buffer, fieldCount, countPosition, level);
		return level + 1;
	}
}

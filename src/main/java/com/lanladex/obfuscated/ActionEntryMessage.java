package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message of type 1104, a type this client does not create itself: the factory reads it back and writes it again with all its fields
 * kept as entries.
 */
public class ActionEntryMessage extends SerializableMessage {

	@Override
	public short getType() {
		return 1104;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int read = super.readBody(buffer);
		byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int type = buffer.getInt();
			int start = buffer.position();
			addEntry(buffer, len, type, read);
			checkReadLength(buffer, start, len, type);
		}
		return read + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int written = super.writeBody(buffer);
		int entryCountPos = reserveByte(buffer);
		writeEntries(buffer, (byte) 0, entryCountPos, written);
		return written + 1;
	}
}

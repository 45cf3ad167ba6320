/*
 * FlaggedRecord of type 0xB7D that stores a timestamp, an expiry and an optional name as tagged
 * entries. readBody reads a count byte and then, for each entry, a length and an int tag. Three
 * tags fill the fields, any other tag goes to addEntry, and checkReadLength runs after every entry
 * with the position where its body began. writeBody reserves the count byte, writes the timestamp,
 * then the name only when it is non-null, then the expiry, and passes the count to writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TimedRecord extends FlaggedRecord {
	private String name;
	private long timestamp;
	private long expiry;
	
	@Override
	public short getType() {
		return 0xB7D;
	}
	
	@Override
	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);

		// The count is a signed byte, so a stored value of 0x80 or above reads as negative and no
		// entries are read.
		byte entryCount = buffer.get();

		for (int i = 0; i < entryCount; i++) {
			int entryLength = BinaryCodec.readEncodedShort(buffer);
			int entryIndex = buffer.getInt();
			int startPosition = buffer.position();

			switch (entryIndex) {
			case 0x317B13:
				this.timestamp = BinaryCodec.readLong(buffer);
				break;
			case 0x337A8B:
				this.name = BinaryCodec.readUtf16String(buffer);
				break;
			case 0x36EBCB:
				this.expiry = BinaryCodec.readLong(buffer);
				break;
			default:
				addEntry(buffer, entryLength, entryIndex, offset);
				break;
			}

			checkReadLength(buffer, startPosition, entryLength, entryIndex);
		}

		return offset + 1;
	}
	
	@Override
	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		
		// The count position is reserved before the entries, because the count is known only after
		// the optional name has been decided.
		int entryCounterPosition = super.reserveByte(buffer);
		byte entryCount = 0;

		{
			entryCount++;
			int entryLengthPosition = super.reserveLength(buffer, 0x317B13);
			BinaryCodec.writeLong(this.timestamp, buffer);
			super.patchLength(buffer, entryLengthPosition);
		}
		
		if (this.name != null) {
			entryCount++;
			int entryLengthPosition = super.reserveLength(buffer, 0x337A8B);
			BinaryCodec.writeUtf16String(this.name, buffer);
			super.patchLength(buffer, entryLengthPosition);
		}
		
		{
			entryCount++;
			int entryLengthPosition = super.reserveLength(buffer, 0x36EBCB);
			BinaryCodec.writeLong(this.expiry, buffer);
			super.patchLength(buffer, entryLengthPosition);
		}
		
		super.writeEntries(buffer, entryCount, entryCounterPosition, offset);
		
		return offset + 1;
	}

}

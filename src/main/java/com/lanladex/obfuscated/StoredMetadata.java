/*
 * Record of eight size, offset, time, count and flag fields, serialized as tagged fields. The
 * layout is a count byte, then for each field an encoded length, an int tag and the value. Reading
 * accepts the fields in any order and leaves any field whose tag is absent at zero or false.
 * Writing emits all eight in a fixed order. readBody and writeBody both return the superclass
 * version plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StoredMetadata extends FlaggedRecord {

	/**
	 * Each field keeps its zero or false default until readBody finds the matching tag.
	 */
	private long totalSize;
	private long startOffset;
	private long endOffset;
	private long creationTime;
	private int retryCount;
	private long lastUpdated;
	private boolean isDeleted;
	private boolean isEncrypted;

	public StoredMetadata() {
	}

	@Override
	public short getType() {
		return 2966;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		// Number of tagged fields that follow, read as a signed byte.
		byte size = buffer.get();
		for (int i = 0; i < size; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int control = buffer.getInt();
			// Marks where the field body begins. It is passed with the declared length to
			// checkReadLength once the body has been consumed.
			int start = buffer.position();
			switch (control) {
			case -1275497637: 
				isEncrypted = BinaryCodec.readBoolean(buffer);
				break;

			case 100476195: 
				isDeleted = BinaryCodec.readBoolean(buffer);
				break;

			case -1310336393: 
				creationTime = BinaryCodec.readLong(buffer);
				break;

			case 1649733957: 
				lastUpdated = BinaryCodec.readLong(buffer);
				break;

			case 104993457: 
				retryCount = BinaryCodec.readIntPlain(buffer);
				break;

			case 110549828: 
				startOffset = BinaryCodec.readLong(buffer);
				break;

			case 3599293: 
				endOffset = BinaryCodec.readLong(buffer);
				break;

			case 1330420718: 
				totalSize = BinaryCodec.readLong(buffer);
				break;

			default:
				// Unknown tags go to addEntry, so records that carry extra fields still
				// parse.
				addEntry(buffer, length, control, version);
				break;
			}
			checkReadLength(buffer, start, length, control);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte size = 0;
		// The count is known only after all groups are written, so one byte is reserved here and
		// its position is passed to writeEntries with the final count.
		int patchCount = reserveByte(buffer);
		
		//Start Control Group -1310336393
		if (true) {
			size++;
			// Each group reserves a length slot under the field's tag, writes the value, then
			// patches the slot with the size written.
			int length = reserveLength(buffer, -1310336393);
			BinaryCodec.writeLong(creationTime, buffer);
			patchLength(buffer, length);
		}
		//End Control Group -1310336393
		
		//Start Control Group 100476195
		if (true) {
			size++;
			int length = reserveLength(buffer, 100476195);
			BinaryCodec.writeBoolean(isDeleted, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 100476195
		
		//Start Control Group 1649733957
		if (true) {
			size++;
			int length = reserveLength(buffer, 1649733957);
			BinaryCodec.writeLong(lastUpdated, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 1649733957
		
		//Start Control Group 104993457
		if (true) {
			size++;
			int length = reserveLength(buffer, 104993457);
			BinaryCodec.writeInt(retryCount, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 104993457
		
		//Start Control Group 110549828
		if (true) {
			size++;
			int length = reserveLength(buffer, 110549828);
			BinaryCodec.writeLong(startOffset, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 110549828
		
		//Start Control Group -1275497637
		if (true) {
			size++;
			int length = reserveLength(buffer, -1275497637);
			BinaryCodec.writeBoolean(isEncrypted, buffer);
			patchLength(buffer, length);
		}
		//End Control Group -1275497637
		
		//Start Control Group 3599293
		if (true) {
			size++;
			int length = reserveLength(buffer, 3599293);
			BinaryCodec.writeLong(endOffset, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 3599293
		
		//Start Control Group 1330420718
		if (true) {
			size++;
			int length = reserveLength(buffer, 1330420718);
			BinaryCodec.writeLong(totalSize, buffer);
			patchLength(buffer, length);
		}
		//End Control Group 1330420718
		writeEntries(buffer, size, patchCount, version);
		// Returns one more than the superclass version, matching what readBody returns.
		version++;
		return version;
	}

}

/*
 * Holds nine long counters and serializes them as tagged, length-prefixed entries under the record
 * type 2902. readBody dispatches each entry by its tag, so order does not matter and unknown tags
 * go to addEntry. writeBody always writes all nine.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SizeStats extends FlaggedRecord
{
	@Override
    public short getType()
	{
		return 2902;
	}

	/**
	 * All start at 0, and any counter whose tag is absent from the input keeps its current value.
	 */
	private long fileCount, dirCount, totalCount, cacheBytes, sentBytes, receivedBytes, errorCount, skippedCount, retryCount;

	public SizeStats()
	{
		super();
	}

	@Override
	public int readBody(ByteBuffer aBuffer)
	{
		int length = super.readBody(aBuffer);

		// The count is read as a signed byte; the 9 entries written here fit.
		int entryCount = aBuffer.get();
		// each entry: encoded length, name hash, value
		for (int i = 0; i < entryCount; i++)
		{
			int ln = BinaryCodec.readEncodedShort(aBuffer);
			int nm = aBuffer.getInt();
			int pos = aBuffer.position();

			switch (nm)
			{
				case 3599307:
					fileCount = BinaryCodec.readLong(aBuffer);
					break;
				case -1327675274:
					dirCount = BinaryCodec.readLong(aBuffer);
					break;
				case 107953784:
					totalCount = BinaryCodec.readLong(aBuffer);
					break;
				case -1800148318:
					cacheBytes = BinaryCodec.readLong(aBuffer);
					break;
				case 461644250:
					sentBytes = BinaryCodec.readLong(aBuffer);
					break;
				case -1816082295:
					receivedBytes = BinaryCodec.readLong(aBuffer);
					break;
				case -748519926:
					errorCount = BinaryCodec.readLong(aBuffer);
					break;
				case 1279676561:
					skippedCount = BinaryCodec.readLong(aBuffer);
					break;
				case -1358612599:
					retryCount = BinaryCodec.readLong(aBuffer);
					break;
				default:
					addEntry(aBuffer, ln, nm, length);
			}
			// After each entry, the bytes consumed since pos are checked against the entry's
			// length.
			checkReadLength(aBuffer, pos, ln, nm);
		}

		return length + 1;
	}

	@Override
	public int writeBody(ByteBuffer aBuffer)
	{
		int length = super.writeBody(aBuffer);

		byte entryCount = 0;
		// A placeholder for the entry count. writeEntries receives the final count and this
		// position once all entries are written.
		int countPos = reserveByte(aBuffer);
		int pos;

		pos = reserveLength(aBuffer, -1327675274);
		BinaryCodec.writeLong(dirCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, -1800148318);
		BinaryCodec.writeLong(cacheBytes, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, 461644250);
		BinaryCodec.writeLong(sentBytes, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, -1816082295);
		BinaryCodec.writeLong(receivedBytes, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, -748519926);
		BinaryCodec.writeLong(errorCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, 107953784);
		BinaryCodec.writeLong(totalCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, 1279676561);
		BinaryCodec.writeLong(skippedCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, -1358612599);
		BinaryCodec.writeLong(retryCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		pos = reserveLength(aBuffer, 3599307);
		BinaryCodec.writeLong(fileCount, aBuffer);
		patchLength(aBuffer, pos);
		entryCount++;

		// All nine fields are written, so entryCount is 9 here.
		writeEntries(aBuffer, entryCount, countPos, length);

		return length + 1;
	}
}

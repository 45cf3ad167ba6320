/*
 * A storage purchase record with two optional element keys and a compact flag; the flag decides
 * the status code and the storage amount. readBody and writeBody use a tagged-entry layout: a
 * count byte, then for each entry an encoded length, an int tag and the value. Entries with
 * unknown tags go to addEntry, and each entry's consumed length is checked after it is read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyPairElement extends StoragePurchase
{
	private ElementKey primaryKey;
	private ElementKey secondaryKey;
	private boolean isCompact;

	public ElementKey getPrimaryKey()
	{
		return this.primaryKey;
	}

	@Override
	public byte getStatusCode()
	{
		return this.isCompact ? (byte) 3 : (byte) 1;
	}

	@Override
	public short getType()
	{
		return 317;
	}

	@Override
	public long getStorageAmount(boolean accept)
	{
		// A compact purchase yields half the non-compact amount when accept is true (536870912
		// versus 1073741824) and a quarter of it otherwise.
		if (this.isCompact)
		{
			if (accept)
			{
				return 536870912L;
			}
			return 268435456L;
		}
		return 1073741824L;
	}

	@Override
	public int readBody(ByteBuffer buf)
	{
		int len = super.readBody(buf);
		byte count = buf.get();
		for (int i = 0; i < count; i++)
		{
			int entryLen = BinaryCodec.readEncodedShort(buf);
			int typeCode = buf.getInt();
			int offset = buf.position();

			switch (typeCode)
			{
				case 1663128236:
					this.primaryKey = ElementKey.createFromData(buf);
					break;
				case -2102574608:
					this.secondaryKey = ElementKey.createFromData(buf);
					break;
				case -362022316:
					this.isCompact = BinaryCodec.readBoolean(buf);
					break;
				default:
					addEntry(buf, entryLen, typeCode, len);
			}
			checkReadLength(buf, offset, entryLen, typeCode);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf)
	{
		int len = super.writeBody(buf);
		byte count = 0;
		int countOffset = reserveByte(buf);
		// The compact flag entry is always written, so the count starts at one. Each key adds an
		// entry only when it is non-null, so the count ranges from 1 to 3.
		count++;
		int off = reserveLength(buf, -362022316);
		BinaryCodec.writeBoolean(this.isCompact, buf);
		patchLength(buf, off);
		if (this.primaryKey != null)
		{
			count++;
			off = reserveLength(buf, 1663128236);
			this.primaryKey.toBytes(buf);
			patchLength(buf, off);
		}
		if (this.secondaryKey != null)
		{
			count++;
			off = reserveLength(buf, -2102574608);
			this.secondaryKey.toBytes(buf);
			patchLength(buf, off);
		}
		writeEntries(buf, count, countOffset, len);
		return len + 1;
	}
}

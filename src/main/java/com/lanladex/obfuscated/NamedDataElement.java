/*
 * A serializable record holding one identifier string. The UserName2 constructor stores
 * HashUtil.shortDigest of the name, not the raw name. Its body uses a tagged-entry layout: a count
 * byte, then a length, an int tag and a value per entry, with unrecognized tags passed to
 * addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class NamedDataElement extends SerializableMessage
{
	private String ident;
	public NamedDataElement(UserName2 rules)
	{
		this.ident = HashUtil.shortDigest(rules.getName());
	}

	public String getIdentifier()
	{
		return this.ident;
	}

	@Override
	public short getType()
	{
		return 2600;
	}

	@Override
	public String toString()
	{
		return getIdentifier();
	}

	/**
	 * Leaves ident null until readBody fills it from a buffer.
	 */
	public NamedDataElement()
	{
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
				case 100049392:
					this.ident = BinaryCodec.readUtf16String(buf);
					break;
				default:
					addEntry(buf, entryLen, typeCode, len);
					break;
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
		// A null identifier writes no entry, so the count byte can be zero.
		if (this.ident != null)
		{
			count++;
			int off = reserveLength(buf, 100049392);
			BinaryCodec.writeUtf16String(this.ident, buf);
			patchLength(buf, off);
		}
		writeEntries(buf, count, countOffset, len);
		return len + 1;
	}
}

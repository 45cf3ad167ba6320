/*
 * Serializable holder of one string, type 81. The body is a record-count byte followed by records,
 * with the string as field 3059181 in UTF-16. Records with other codes are kept and written back.
 * equals and hashCode use only the string.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StringField
	extends SerializableMessage
{
	private String value;

	public StringField()
	{
	}

	@Override
	public String toString()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Requires a non-null value and a StringField argument; anything else throws.
		return value.equals(((StringField) obj).value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public short getType()
	{
		return 81;
	}

	@Override
	public int readBody(ByteBuffer in)
	{
		int maxProtoLevel = super.readBody(in);

		int cnt = in.get();
		for (int i = 0; i < cnt; i++)
		{
			int totalReadLength = BinaryCodec.readEncodedShort(in);
			int fieldCode = in.getInt();
			int start = in.position();

			switch (fieldCode)
			{
				case (3059181) :
					value = BinaryCodec.readUtf16String(in);
					break;
				default :
					addEntry(in, totalReadLength, fieldCode, maxProtoLevel);
					break;
			}
			checkReadLength(in, start, totalReadLength, fieldCode);
		}

		return maxProtoLevel + 1;
	}

	@Override
	public int writeBody(ByteBuffer out)
	{
		int base = super.writeBody(out);

		byte cnt = 0;
		// A placeholder for the record count, which writeEntries overwrites once stored entries
		// are added.
		int pos = reserveByte(out);

		if (value != null)
		{
			cnt++;
			int sublen = reserveLength(out, 3059181);
			BinaryCodec.writeUtf16String(value, out);
			patchLength(out, sublen);
		}

		writeEntries(out, cnt, pos, base);

		return base + 1;
	}
}

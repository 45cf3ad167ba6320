/*
 * Base for binary objects framed as a short type, a format byte and a body. Subclasses write each
 * field as a record headed by a length short and an int field code, patched after the data is
 * written. Records they do not recognise are kept as TableEntry items and written back through
 * writeEntries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SerializableMessage
	implements BinaryObject
{

	/**
	 * Unrecognised records kept for re-writing; this is null until the first one is added.
	 */
	protected ArrayList<TableEntry> entries;
	private byte format;
	static final boolean DEBUG = Boolean.FALSE;

	public SerializableMessage()
	{
		// Only 1 and 3 pass isValidFormat; 3 is chosen only when DEBUG is on.
		format = DEBUG ? (byte) 3 : (byte) 1;
	}

	private static final Logger log = LoggerFactory.getLogger(SerializableMessage.class);

	public void readValues(ByteBuffer in)
	{
		short type = readHeader(in);
		checkType(type);
		readBody(in);
	}

	protected void checkType(short type)
	{
		assert type == getType() : (new StringBuilder(String.valueOf(type))).append(", ").append(getType()).toString();
	}

	/**
	 * Consumes the type short and the format byte, replacing this object's format.
	 */
	protected final short readHeader(ByteBuffer in)
	{
		short type = in.getShort();
		format = in.get();
		assert isValidFormat(format) : (int) format;
		return type;
	}

	public abstract short getType();

	protected final byte getFormat()
	{
		return format;
	}

	protected void setFormat(byte value)
	{
		format = value;
	}

	protected static boolean isValidFormat(byte v)
	{
		if (v != 1 && v != 3)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public void toBytes(ByteBuffer out)
	{
		short type = getType();
		assert type != 0;
		out.putShort(type);
		out.put(getFormat());
		writeBody(out);
	}

	public static BinaryObject deserialize(ByteBuffer in)
	{
		return GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
	}

	protected int writeBody(ByteBuffer out)
	{
		return 1;
	}

	protected int readBody(ByteBuffer in)
	{
		return 1;
	}

	/**
	 * Writes a zero placeholder, e.g. for a record count, and returns its position for putByteAt.
	 */
	protected final int reserveByte(ByteBuffer out)
	{
		int length = out.position();
		out.put((byte) 0);
		return length;
	}

	/**
	 * Returns the position of the zero length short, which patchLength later overwrites.
	 */
	protected final int reserveLength(ByteBuffer out, int id)
	{
		int start = out.position();
		out.putShort((short) 0);
		out.putInt(id);
		return start;
	}

	protected final void patchLength(ByteBuffer out, int start)
	{
		// Counts only the bytes after the length short and code; e.g. start 10 and position 26
		// give length 10.
		int length = (out.position() - start - 2) - 4;
		if (length <= 32767)
		{
			out.putShort(start, (short) length);
		}
		else
		{
			// Longer records store the negated length in 256-byte units and are padded. E.g.
			// 40,000 bytes gives 156, stored as -156, and the position moves to start + 10 + 157 *
			// 256.
			int bigLength = length >> 8;

			if (bigLength <= 32767)
			{
				out.putShort(start, (short) -bigLength);

				int end = start + 2 + 4 + 4 + ((bigLength + 1) << 8);

				if (end > out.limit())
				{
					throw new BufferOverflowException();
				}
				assert end > out.position();

				out.position(end);
			}
			else
			{
				assert false : (new StringBuilder(String.valueOf(toString()))).append(" is longer than 6 MB which is not supported. ").append(bigLength).toString();
			}
		}
	}

	/**
	 * Restores the write position so output continues at the end.
	 */
	protected final void putByteAt(ByteBuffer out, int pos, byte v)
	{
		int end = out.position();
		out.position(pos);
		out.put(v);
		out.position(end);
	}

	protected final void writeEntries(ByteBuffer out, byte cnt, int lengthPos, int maxProtoLevel)
	{
		cnt = writeMatchingEntries(out, cnt, maxProtoLevel, false);
		putByteAt(out, lengthPos, cnt);
	}

	/**
	 * Writes stored entries whose level equals maxProtoLevel and whose unknownFlag equals isField,
	 * each as a length-patched record, and returns cnt plus the number written.
	 */
	protected final byte writeMatchingEntries(ByteBuffer out, byte cnt, int maxProtoLevel, boolean isField)
	{
		if (entries != null)
		{
			for (Iterator iter = entries.iterator(); iter.hasNext();)
			{
				TableEntry entry = (TableEntry) iter.next();
				if (entry.level == maxProtoLevel && entry.unknownFlag == isField)
				{
					cnt++;

					int sublen = reserveLength(out, entry.hash);
					out.put(entry.data);
					patchLength(out, sublen);
				}
			}

		}
		return cnt;
	}

	protected void addEntry(ByteBuffer buffer, int level, int hash, int totalReadLength)
	{
		if (entries == null)
		{
			entries = new ArrayList();
		}
		entries.add(new TableEntry(buffer, level, hash, totalReadLength));
	}

	/**
	 * When the bytes consumed differ from the declared length, jumps to start + length so the next
	 * record begins at its boundary, logging unless the field code is the exempt one. Long lengths
	 * skip to start + length + 5.
	 */
	protected final void checkReadLength(ByteBuffer in, int start, int length, int fieldCode)
	{
		try
		{
			if (length <= 32767)
			{
				int totalReadLength = in.position() - start;
				if (totalReadLength != length)
				{
					if (fieldCode != -480326002)
					{
						log.error((new StringBuilder("Could not deserialize ")).append(fieldCode).append(" of len ").append(length).append(" (").append(Integer.toBinaryString(length)).append("), read len: ").append(totalReadLength).append("(").append(Integer.toBinaryString(totalReadLength)).append(") in ").append(getClass().getName()).append(" because of data format error, pos ").append(in).append(", start ").append(start).append(", ").append(ByteFormat.formatBufferDefault(in)).toString());
					}
					in.position(start + length);
				}
			}
			else
			{
				in.position(start + length + 4 + 1);
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new ApplicationRuntimeException((new StringBuilder(String.valueOf(in))).append(", ").append(start).append(", ").append(length).append(", ").append(fieldCode).toString(), e);
		}
	}
}

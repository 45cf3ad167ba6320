/*
 * Record that holds a list of element keys, a flags byte and a shared boolean, stored as tagged
 * entries after the base record body. writeBody reserves a count byte, then writes each entry as a
 * length-prefixed block with an int tag: the files block only when the list is non-null, then
 * flags, then shared. Finally it patches in the count. readBody reads the count and then the
 * entries in whatever order they appear. It switches on the tag and hands unknown tags to
 * addEntry, so entries it does not recognise are still passed on.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FileSetRecord extends AbstractRecord
{
	private boolean			shared;
	private byte			flags;

	/**
	 * Holds ElementKey values; addFile stores only the element's key, and the no-argument
	 * constructor leaves this null until a files entry is read.
	 */
	private ArrayList	files;	// ElementKey

	public FileSetRecord(byte flags)
	{
		// only the 0x18 flag bits are recorded
		this.flags = (byte)(flags & 0x18);
		files = new ArrayList();
	}

	public void addFile(BaseElement fileElement)
	{
		files.add(fileElement.getKey());
	}

	@Override
	public short getType()
	{
		return 1412;
	}

	public FileSetRecord()
	{
	}

	@Override
	public int readBody(ByteBuffer buf)
	{
		int off = super.readBody(buf);
		// The count is a signed byte. After each entry, checkReadLength compares the bytes
		// consumed against the entry's declared length.
		byte entries = buf.get();
		for(int i = 0; i < entries; i++)
		{
			int entryLength = BinaryCodec.readEncodedShort(buf);
			int entryType = buf.getInt();
			int start = buf.position();
			switch(entryType)
			{
			case -1297282981:
				shared = BinaryCodec.readBoolean(buf);
				break;
			case 97434231:
			{
				int iterations = BinaryCodec.readPackedInt(buf);
				// A files entry replaces the current list rather than appending to it.
				files = new ArrayList();
				for(int j = 0; j < iterations; j++)
				{
					final ElementKey key = ElementKey.createFromData(buf);
					files.add(key);
				}
				break;
			}
			case 97513095:
				flags = BinaryCodec.readByte(buf);
				break;
			default:
				addEntry(buf, entryLength, entryType, off);
				break;
			}
			checkReadLength(buf, start, entryLength, entryType);
		}
		return off + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf)
	{
		int off= super.writeBody(buf);
		byte entries = 0;
		int start = reserveByte(buf);
		if(files != null)
		{
			entries += 1;
			int lenPos = reserveLength(buf, 97434231);
			int iterations = files.size();
			BinaryCodec.writePackedInt(iterations, buf);
			// iterations counts down once per key written, so the assert confirms the list size
			// matched the count written before the keys.
			for(Iterator it = files.iterator(); it.hasNext(); iterations--)
			{
				((ElementKey)it.next()).toBytes(buf);
			}
			assert iterations == 0;
			patchLength(buf, lenPos);
		}
		entries += 1;
		int lenPos = reserveLength(buf, 97513095);
		BinaryCodec.writeByte(flags, buf);
		patchLength(buf, lenPos);
		entries += 1;
		lenPos = reserveLength(buf, -1297282981);
		BinaryCodec.writeBoolean(shared, buf);
		patchLength(buf, lenPos);
		// Here entries is 2 or 3, depending on whether files was written, and is placed into the
		// byte reserved at start.
		writeEntries(buf, entries, start, off);
		return off + 1;
	}
}

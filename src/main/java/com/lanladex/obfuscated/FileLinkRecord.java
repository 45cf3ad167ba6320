/*
 * Message that carries an optional FileName, serialized as a one-byte presence marker followed by
 * the name's own bytes when present. It reports the fixed type 84, the ZERO partitioning key and
 * no replication decider.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class FileLinkRecord extends BaseMessage
		implements
			ElementKeyHandler2
{
	private FileName			file;

	private ElementKeyMessage	keyLink;

	public FileLinkRecord(FileName file)
	{
		this.file = file;
	}

	@Override
	public byte getType()
	{
		return 84;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void handleKey(ElementKey elementKey)
	{
		// The key is wrapped in a key message and kept only in this object; neither toBytes nor
		// the ByteBuffer constructor touches it.
		keyLink = new ElementKeyMessage(elementKey);
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	public FileLinkRecord(ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		// The base fields are read first by super, matching the order toBytes writes them; any
		// nonzero marker counts as present.
		if(buf.get() == 0)
		{
			file = null;
		}
		else
		{
			file = FileName.internDeserialized(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		if(file == null)
		{
			buf.put((byte)0);
		}
		else
		{
			buf.put((byte)1);
			file.toBytes(buf);
		}
	}

	public FileName getFile()
	{
		return file;
	}

	@Override
	public String toString()
	{
		String string = super.toString();
		return string + "\t\tfilename1: " + file + '\n';
	}
}

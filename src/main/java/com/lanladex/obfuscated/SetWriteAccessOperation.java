/*
 * Transaction that applies the current frontend settings to its arguments: the first gets its
 * machine id from them, and each later one is rebound to them with a null second argument. It
 * always declares a single WRITE access type, whatever the arguments are. Its tagged body adds no
 * entries: writeBody writes a zero count, and readBody passes any entries it meets to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;

import java.nio.ByteBuffer;

public class SetWriteAccessOperation extends AbstractTransaction
{
	@Override
	protected void runSteps(final ElementBranch source)
	{
		final AppSettings settings = DataApplication.getCurrentFrontend()
				.getSettings();
		// The first argument must be a KeyedElement7 and every later one a MachineBackupFolder, or the
		// casts throw ClassCastException.
		final Element2[] p = source.getArguments();
		((KeyedElement7)p[0]).setMachineId(settings);
		for(int i = 1; i < p.length; i++)
		{
			final MachineBackupFolder ref = (MachineBackupFolder)p[i];
			ref.rebind(settings, null);
		}
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(final Element2[] p)
	{
		// The argument array is not looked at; exactly one WRITE entry is returned.
		return new EWriteAccessType[]{EWriteAccessType.WRITE};
	}

	@Override
	public short getType()
	{
		return 240;
	}

	@Override
	public int readBody(final ByteBuffer buffer)
	{
		final int len = super.readBody(buffer);
		final byte entries = buffer.get();
		for(int i = 0; i < entries; i++)
		{
			final int partLen = BinaryCodec.readEncodedShort(buffer);
			final int partType = buffer.getInt();
			final int before = buffer.position();
			addEntry(buffer, partLen, partType, len);
			checkReadLength(buffer, before, partLen, partType);
		}
		return len + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer)
	{
		final int len = super.writeBody(buffer);
		// The count byte is reserved first and then filled with 0 by writeEntries.
		final int start = reserveByte(buffer);
		writeEntries(buffer, (byte)0, start, len);
		return len + 1;
	}
}

/*
 * Transaction that writes a timestamp, a flags byte and a country code onto the user element
 * passed as its first argument, and reports the same values through Analytics once it completes.
 * Its tagged body holds no entries of its own: writeBody writes a zero count, and readBody only
 * passes the entries it finds to addEntry. The three values are kept only in fields set by the
 * full constructor, so an instance built by the no-argument constructor carries none of them.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ItemUpdateOperation extends AbstractTransaction
{
	private long			itemId;
	private byte			itemFlag;
	private CountryCode	info;

	public ItemUpdateOperation(final UserElement element, final long itemId, final byte itemFlag, final CountryCode info)
	{
		super(element);
		this.itemId = itemId;
		this.itemFlag = itemFlag;
		this.info = info;
	}

	@Override
	protected void runSteps(final ElementBranch source)
	{
		// Uses the element handed to the branch as argument 0, not the element given to the
		// constructor.
		final UserElement currentUser = (UserElement)source.getArguments()[0];
		currentUser.setTimestamp(itemId);
		currentUser.setFlags(itemFlag);
		currentUser.setTrustLevel(info);
	}

	@Override
	protected synchronized void complete(final Transaction2 result, final ItemArrayMessage password)
	{
		super.complete(result, password);
		// A null country code is sent as an empty string, and the flag byte is sent as its decimal
		// text, for example 5 becomes "5".
		Analytics.track(new CountryInfoPacket(itemId, Byte.toString(itemFlag),
				info == null ? "" : info.getCode(), getElementKey().toLong()));
	}

	@Override
	public short getType()
	{
		return 147;
	}

	public ItemUpdateOperation()
	{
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
		final int start = reserveByte(buffer);
		writeEntries(buffer, (byte)0, start, len);
		return len + 1;
	}
}
